/*
 * Holds consent state shared across the app and starts a UMP consent info refresh for an activity.
 * Its results arrive later through ConsentInfoListener, and the LiveData fields here are updated
 * by listeners such as ConsentFormListener.
 */
package com.synerix.android.recorder.base.utils

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import event.EventValue
import java.lang.ref.WeakReference

object ConsentManager {

    var requestCount = 0

    val privacyOptionsState = MutableLiveData<Boolean>(false)

    val consentResult = MutableLiveData<EventValue<Boolean>>()

    /**
     * Returns null without sending a request if the activity has been collected; otherwise it
     * returns the ConsentInformation at once, before the update finishes.
     */
    fun requestConsentInfo(activityRef: WeakReference<Activity>): ConsentInformation? =
        activityRef.get()?.let { activity ->
            val consentInformation =
                UserMessagingPlatform.getConsentInformation(activity.applicationContext)
            // Requests are not tagged as coming from a user under the age of consent.
            val params = ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()
            consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                ConsentInfoListener(activityRef, consentInformation),
                ConsentInfoListener(activityRef, consentInformation),
            )
            consentInformation
        }
}
