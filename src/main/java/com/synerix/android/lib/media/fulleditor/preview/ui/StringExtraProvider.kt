/*
 * Reads the activity's intent extra under key and returns it when it is a String. It returns an
 * empty string when the extra is absent or has another type.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.app.Activity

class StringExtraProvider(private val activity: Activity, private val key: String) :
    Function0<String> {

    override fun invoke(): String {
        return when (val data = activity.intent.extras?.get(key)) {
            is String -> data
            else -> ""
        }
    }
}
