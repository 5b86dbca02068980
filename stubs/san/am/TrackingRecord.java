// Stand-in for a record of the in-house SAN ad SDK (not in the checkout): a timed event of an ad,
// of one kind, with a label and its message.
package san.am;

public class TrackingRecord {
    public enum AdError { TRACKING_URL }

    private final AdError kind;
    private final String label;
    private final String errorMessage;

    public TrackingRecord(AdError kind, String label, String errorMessage) {
        this.kind = kind;
        this.label = label;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
