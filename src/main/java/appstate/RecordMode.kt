package appstate

import state.RecordState

/** The record mode: basic mode is the plain recorder, read from the start-up switches. */
class RecordMode private constructor() {

    val isBasicMode: Boolean
        get() = RecordState.instance.basicsRecordMode

    object Holder {
        val instance = RecordMode()
    }
}
