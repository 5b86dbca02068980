/*
 * Extends TrackingRecord with a non-negative integer code and orders instances by it. The
 * three-argument constructor defaults the record type to AdError.TRACKING_URL.
 */
package san.am;

import java.io.Serializable;
import java.util.Locale;

public class AdFormat extends TrackingRecord implements Serializable, Comparable {
    private final int adErrorCode;

    public AdFormat(String label, int adError, String detail) {
        this(TrackingRecord.AdError.TRACKING_URL, label, adError, detail);
    }

    public AdFormat(TrackingRecord.AdError adError, String label, int errorCode, String detail) {
        super(adError, label, detail);
        // Rejecting negatives keeps the subtraction in compareErrorCode from overflowing, since
        // two values in 0..Integer.MAX_VALUE differ by at most MAX_VALUE.
        if (errorCode < 0) {
            throw new IllegalArgumentException();
        }
        this.adErrorCode = errorCode;
    }

    @Override
    public int compareTo(Object obj) {
        // Casts without a check, so comparing with a non-AdFormat throws ClassCastException.
        return compareErrorCode((AdFormat) obj);
    }

    public int compareErrorCode(AdFormat other) {
        int otherCode = other.getAdErrorCode();
        // Codes 5 and 12 give -7, so the lower code sorts first.
        return getAdErrorCode() - otherCode;
    }

    public int getAdErrorCode() {
        return this.adErrorCode;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%dms: %s", new Object[]{Integer.valueOf(this.adErrorCode), getErrorMessage()});
    }
}
