package app.itemkey;

// Holds mutable state: label, payload
public final class TaggedValue {

    /**
     * Both fields are public and start as null until assigned.
     */
    public String label;
    public Object payload;
}
