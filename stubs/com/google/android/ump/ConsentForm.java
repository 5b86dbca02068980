// Stand-in for Google's User Messaging Platform (UMP, not served here): a consent form, and what
// hears it closed.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
