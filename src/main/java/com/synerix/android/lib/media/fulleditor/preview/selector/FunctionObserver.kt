/*
 * Wraps a function over a list of media wrappers as a LiveData Observer of that list. The selector
 * grid uses it to rebuild on each list emission.
 */
package com.synerix.android.lib.media.fulleditor.preview.selector

import androidx.lifecycle.Observer
import com.synerix.android.screen.recorder.ui.model.MediaWrapperContract
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (List<MediaWrapperContract>) -> Unit) :
    Observer<List<MediaWrapperContract>>, FunctionAdapter {
    override fun onChanged(value: List<MediaWrapperContract>) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal to any Observer that is also a FunctionAdapter holding the same function, so two
     * wrappers of one lambda compare equal.
     */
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
