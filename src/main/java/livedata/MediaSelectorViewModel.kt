package livedata

/** The observer that hands each event's content on once, under the name the editor's monitor uses. */
typealias MediaSelectorViewModel<T> = event.EventObserver<T>

/** A value handed out once, under the name that the media picker posts by. */
typealias Event<T> = event.EventValue<T>
