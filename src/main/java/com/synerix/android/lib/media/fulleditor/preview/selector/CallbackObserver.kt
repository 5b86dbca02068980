/*
 * Wraps a one-argument function as a LiveData Observer of any value and passes each change to it.
 * Equality and hash go by the wrapped function, not by the wrapper.
 */
package com.synerix.android.lib.media.fulleditor.preview.selector

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class CallbackObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*>){
            if (other is FunctionAdapter){
                return function == other.functionDelegate
            }
        }
        return false
    }

    override fun hashCode(): Int = function.hashCode()
}
