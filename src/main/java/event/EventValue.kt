package event

import androidx.lifecycle.Observer

/**
 * A value posted through LiveData that is handed out once: getContent returns it the first time
 * and null afterwards, so an observer that re-subscribes does not act on it again.
 */
open class EventValue<out T>(private val data: T) {
    /** The value, whether handed out or not. */
    val content: T
        @JvmName("peekContent") get() = data

    val value: T get() = data

    var hasBeenHandled = false
        private set

    fun getContent(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return data
    }
}

typealias SingleEvent<T> = EventValue<T>
typealias Event<T> = EventValue<T>

/** Observes EventValues and passes each content on once. */
class EventObserver<T>(private val onEvent: (T) -> Unit) : Observer<EventValue<T>> {
    override fun onChanged(value: EventValue<T>?) {
        value?.getContent()?.let(onEvent)
    }
}

/** A value handed out once, under the name that the editor's entry posts it by. */
typealias StickModeEvent<T> = EventValue<T>
