package observer

import androidx.lifecycle.Observer

/** Hands each value to the callback; [kind] is kept as the caller passes it. */
class LambdaObserver<T>(val kind: Int, private val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = callback(value)
}
