/*
 * Holds a value of one kind, a string (kind 0) or a byte array (kind 1), and lets getString read
 * only the string kind.
 */
package util.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class DataValue {

    public final String stringValue;

	public final int kind;
	public DataValue(@Nullable String stringValue) {
		this.stringValue = stringValue;
		this.kind = 0;
	}

    public DataValue(@NonNull final byte[] arrayValue) {
        Objects.requireNonNull(arrayValue);
        this.stringValue = null;
        this.kind = 1;
    }

    @Nullable
    public final String getString() {
        // A value built from a byte array throws here with a message naming ArrayBuffer as
        // expected; a null string returns null.
        if(kind == 0)
            return stringValue;
        else
            throw new IllegalStateException(
                    "Wrong data accessor type detected. " + (kind == 0 ? "String" : (kind == 1 ? "ArrayBuffer" : "Unknown")) + " expected, but got " + "String");
    }

}
