/*
 * Wraps a Kotlin function as a LiveData Observer. Equality and hash code follow the wrapped
 * function, so two wrappers around one function compare equal as observers.
 */
package com.synerix.android.screen.recorder.ui.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(t: T?) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        val bool = other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        return bool
    }

    override fun hashCode() = function.hashCode()

    override fun getFunctionDelegate() = function

}
