/*
 * Fills the Bundle's "type" key with "yes" or "no", following usable.
 */
package com.synerix.android.screen.recorder.util

import android.os.Bundle

private class ShutdownUsableLambda(
    private val usable: Boolean
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("type", if (usable) "yes" else "no")
    }
}
