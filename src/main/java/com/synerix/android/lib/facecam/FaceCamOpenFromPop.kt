/*
 * Bundle filler that puts "pop" under the "from" key.
 */
package com.synerix.android.lib.facecam

import android.os.Bundle

internal object FaceCamOpenFromPop : (Bundle) -> Unit {
    override fun invoke(p1: Bundle) {
        p1.putString("from", "pop")
    }
}
