/*
 * Writes the recorder's current trigger event into a bundle under the key "from".
 */
package com.synerix.android.lib.recorder.ui.glance

import android.os.Bundle
import com.synerix.android.lib.recorder.ScreenRecorder

internal object BindFromEvent : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("from", ScreenRecorder.triggerEvent)
    }
}
