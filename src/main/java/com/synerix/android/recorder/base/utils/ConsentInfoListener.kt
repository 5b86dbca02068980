package com.synerix.android.recorder.base.utils

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.screen.recorder.ui.main.MainActivity
import java.lang.ref.WeakReference

/**
 * Hears how a consent information update ended. After an update the main screen shows the consent
 * form where consent is still required (ConsentFormListener then tells whether ads may be
 * requested). A failed update is asked again, up to three times in all, on errors 2 and 4
 * (internal error, network); after that only the privacy-options state is published.
 */
internal class ConsentInfoListener(
    private val activityRef: WeakReference<Activity>,
    private val consentInformation: ConsentInformation
) : ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener {

    override fun onConsentInfoUpdateSuccess() {
        val activity = activityRef.get() as? MainActivity ?: return
        if (activity.isFinishing) return
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentFormListener(activity))
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        RecLogger.warning("TermUtil") { "request consent ${error.errorCode}: ${error.message}" }
        ConsentManager.requestCount = ConsentManager.requestCount + 1
        if ((error.errorCode == 2 || error.errorCode == 4) && ConsentManager.requestCount < 3) {
            ConsentManager.requestConsentInfo(activityRef)
        } else {
            ConsentManager.privacyOptionsState.value = consentInformation.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        }
    }
}
