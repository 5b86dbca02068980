// Stand-in for androidx.databinding.ObservableInt (the data-binding runtime is not served).
package androidx.databinding;

/**
 * Unlike the library class, this stub is neither Parcelable nor Serializable and has no
 * constructor that takes dependency observables.
 */
public class ObservableInt extends BaseObservable {
    private int value;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        if (this.value != value) {
            this.value = value;
            notifyChange();
        }
    }
}
