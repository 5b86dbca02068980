package state

/** Settings state handed on through AppEvents.settingsEvent. */
class MediaState
