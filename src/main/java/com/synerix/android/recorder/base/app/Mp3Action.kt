/*
 * Names the kinds of Mp3 action as plain constants with no data.
 */
package com.synerix.android.recorder.base.app

enum class Mp3Action {
    Unset,

    Grant,

    Add,

    Delete,

    Refresh
}
