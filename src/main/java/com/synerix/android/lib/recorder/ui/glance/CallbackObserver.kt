/*
 * Adapts a plain lambda to a LiveData Observer, passing each changed value straight to it.
 */
package com.synerix.android.lib.recorder.ui.glance

import androidx.lifecycle.Observer

internal class CallbackObserver(private val callback: (data: Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        callback.invoke(data)
    }

}
