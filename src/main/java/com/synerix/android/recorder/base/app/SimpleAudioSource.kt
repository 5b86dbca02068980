/*
 * Pairs each audio choice with a label resource and a fixed index; the label is resolved through
 * the given Context.
 */
package com.synerix.android.recorder.base.app

import android.content.Context
import androidx.annotation.StringRes
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

enum class SimpleAudioSource(
    @StringRes
    val resId: Int,
    val index: Int
) {

    /**
     * Each index equals its ordinal, so reordering constants breaks that match.
     */
    MIC(R.string.vidma_audio_source_microphone, 0),
    INTERNAL(R.string.vidma_audio_source_internal, 1),

    MIC_AND_INTERNAL(R.string.vidma_internal_mic, 2),
    MUTE(R.string.vidma_mute, 3);

    fun getAudioSourceDescription(context: Context): String {
        return context.getString(resId)
    }
}
