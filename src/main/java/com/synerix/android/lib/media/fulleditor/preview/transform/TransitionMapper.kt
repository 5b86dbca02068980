/*
 * Converts between the screen's TransitionResType and the renderer's TransitionType in both
 * directions, matching constants by name except for the two slide directions.
 */
package com.synerix.android.lib.media.fulleditor.preview.transform

import com.synerix.android.lib.media.fulleditor.preview.ui.TransitionResType
import com.synerix.android.lib.media.gles.filter.transition.base.TransitionType

/** Maps the transitions offered on screen to the renderer's transition types and back. */
internal object TransitionMapper {
    /**
     * Every constant other than the two renamed slides must exist under the same name in
     * TransitionType, or valueOf throws IllegalArgumentException.
     */
    fun toTransitionType(resType: TransitionResType): TransitionType = when (resType) {
        TransitionResType.LEFT_RIGHT -> TransitionType.LEFT_TO_RIGHT
        TransitionResType.RIGHT_LEFT -> TransitionType.RIGHT_TO_LEFT
        else -> TransitionType.valueOf(resType.name)
    }

    /**
     * A clip with no transition type maps to NONE.
     */
    fun toResType(type: TransitionType?): TransitionResType = when (type) {
        null -> TransitionResType.NONE
        TransitionType.LEFT_TO_RIGHT -> TransitionResType.LEFT_RIGHT
        TransitionType.RIGHT_TO_LEFT -> TransitionResType.RIGHT_LEFT
        else -> TransitionResType.valueOf(type.name)
    }
}
