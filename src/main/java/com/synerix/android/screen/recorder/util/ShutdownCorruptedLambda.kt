/*
 * Fills the Bundle's "type" key with "yes" or "no", following isCorrupted.
 */
package com.synerix.android.screen.recorder.util

import android.os.Bundle

private class ShutdownCorruptedLambda(
    private val isCorrupted: Boolean
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("type", if (isCorrupted) "yes" else "no")
    }
}
