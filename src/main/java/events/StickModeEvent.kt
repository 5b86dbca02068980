package events

/** A value posted once through LiveData, under the name that the editor screen posts it by. */
typealias StickModeEvent<T> = event.EventValue<T>
