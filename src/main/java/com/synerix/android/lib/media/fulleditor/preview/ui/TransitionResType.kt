/*
 * Lists the selectable transition effects, each paired with the name shown for it and the drawable
 * used as its preview icon.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import androidx.annotation.DrawableRes
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

enum class TransitionResType(
    val transitionName: String,
    @DrawableRes val resourceId: Int
) {
    /**
     * NONE is the only entry whose name differs from its constant, reading "None"; every other
     * entry repeats its constant name.
     */
    NONE("None", R.drawable.ic_transition_none),
    TRANSPARENT("TRANSPARENT",R.drawable.transition_transparent),
    RIGHT_LEFT("RIGHT_LEFT",R.drawable.transition_right_left),
    LEFT_RIGHT("LEFT_RIGHT",R.drawable.transition_left_right),
    WIPE_LEFT("WIPE_LEFT",R.drawable.transition_wipe_left),
    WIPE_RIGHT("WIPE_RIGHT", R.drawable.transition_wipe_right),
    ROTATE_SCALE("ROTATE_SCALE", R.drawable.transition_rotate_scale),
    INVERTED_PAGE("INVERTED_PAGE", R.drawable.transition_inverted_page),
    DIRECTIONAL_WARP("DIRECTIONAL_WARP", R.drawable.transition_directional_warp),
    DREAMY_ZOOM("DREAMY_ZOOM", R.drawable.transition_dreamy_zoom),
}
