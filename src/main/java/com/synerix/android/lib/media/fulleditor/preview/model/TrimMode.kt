/*
 * Declares two trim modes, MIDDLE and SIDES, with no other members.
 */
package com.synerix.android.lib.media.fulleditor.preview.model

enum class TrimMode {
    MIDDLE,
    SIDES,
}
