package com.synerix.android.fullapp.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class VidmaFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * A refreshed registration token is not stored or forwarded anywhere.
     */
    override fun onNewToken(token: String) {
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Reading both properties makes the message parse its data map and notification from the bundle
        message.data
        message.notification
    }
}
