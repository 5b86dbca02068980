/*
 * Handles the closing of a UMP consent form shown from MainActivity. It logs any form error, then
 * reads the consent state again and, when ads may be requested, sets the shared AdLoadWrapper
 * flag. Finally it publishes whether privacy options are required and the current ad permission to
 * ConsentManager's LiveData, in that order, so that consentResult carries the updated flag.
 */
package com.synerix.android.recorder.base.utils

import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.ad.AdLoadWrapper
import com.synerix.android.recorder.log.L
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import event.EventValue
import text.StringBuilders as LogMessages

internal class ConsentFormListener(private val activity: MainActivity) :
    ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        // A null formError means no error, so nothing is logged; the consent check below runs in
        // both cases.
        formError?.run {
            if (RecLogger.isLoggable(5)) {
                // Puts the UMP error code and message into the line, e.g. code 2 with message "x"
                // gives "show consent 2: x".
                val logText = LogMessages.join(
                    "Thread[", Thread.currentThread().name, "]: ",
                    "show consent %s: %s".format(errorCode, message), "TermUtil"
                )
                if (RecLogger.dispatchEnabled) {
                    RecLogger.appendLog("TermUtil", logText, RecLogger.dispatcher)
                }
                if (RecLogger.fileLogEnabled) {
                    L.warn("TermUtil", logText)
                }
            }
        }
        // Handle case if ad loads in callback.
        val consentInformation =
            UserMessagingPlatform.getConsentInformation(activity.applicationContext)
        // canRequestAds reflects the choice just made in the form, since it is read after the
        // dismissal.
        if (consentInformation.canRequestAds()) {
            if (RecLogger.isLoggable(4)) {
                val logText = StringBuilders.buildLogLine(
                    "Thread[", Thread.currentThread().name, "]: consent is ok in callback",
                    "TermUtil"
                )
                if (RecLogger.dispatchEnabled) {
                    RecLogger.appendLog("TermUtil", logText, RecLogger.dispatcher)
                }
                if (RecLogger.fileLogEnabled) {
                    L.info("TermUtil", logText)
                }
            }
            // This code only ever sets the flag to true; when canRequestAds is false the earlier
            // value is kept and reported below.
            AdLoadWrapper.canRequestAds = true
        }
        // setValue must run on the main thread, so this callback has to be delivered there.
        ConsentManager.privacyOptionsState.setValue(
            consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        )
        // A new EventValue is posted on each dismissal, carrying AdLoadWrapper.canRequestAds as it
        // stands after the update above.
        ConsentManager.consentResult.value = EventValue(AdLoadWrapper.canRequestAds)
    }
}
