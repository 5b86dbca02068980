/*
 * Adapts a Kotlin lambda to the f interface, passing every p.a received through a to the callback
 * unchanged.
 */
package com.synerix.android.recorder.base

import com.google.firebase.storage.f
import com.google.firebase.storage.p

class ProgressListener(private val callback: (p.a) -> Unit) :
    f<p.a> {
    override fun a(snapshot: p.a) {
        callback(snapshot)
    }
}
