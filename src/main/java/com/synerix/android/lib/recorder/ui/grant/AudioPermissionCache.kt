package com.synerix.android.lib.recorder.ui.grant

/** The outcome of the last real mic probe: true when the mic recorded, null before any probe. */
internal object AudioPermissionCache {
    @Volatile
    var audioState: Boolean? = null
}
