/*
 * Copies a player error's two integer codes into a bundle as strings, keyed error_code and
 * error_type.
 */
package com.synerix.android.lib.recorder.ui.glance

import android.os.Bundle

internal class VideoErrorEvent(private val what: Int, private val extra: Int) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("error_code", what.toString())
        bundle.putString("error_type", extra.toString())
    }
}
