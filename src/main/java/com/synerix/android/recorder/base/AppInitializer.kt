package com.synerix.android.recorder.base

/** The app's one-time start work, run when the first activity is created. */
interface AppInitializer {
    /** True on the first call, false on later ones, which do nothing. */
    fun initialize(): Boolean
}
