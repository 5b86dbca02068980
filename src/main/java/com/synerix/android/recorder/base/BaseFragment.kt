package com.synerix.android.recorder.base

import androidx.fragment.app.Fragment

/** Base of the app's fragments. */
open class BaseFragment : Fragment() {
    /** Drops what the fragment holds for its view. */
    open fun removeItems() {}
}
