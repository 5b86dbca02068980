package com.synerix.android.lib.media.fulleditor.subtitle

import android.text.Editable
import android.text.TextWatcher
import android.widget.SeekBar
import app.databinding.SubtitleEditBinding
import operation.SubtitleOperation
import java.text.NumberFormat

/** The style board's text field: each change goes to its text, and the sticker shows it at once. */
class SubtitleTextWatcher(private val fragment: SubtitleStyleFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val subtitle = fragment.subtitle ?: return
        subtitle.text = s?.toString().orEmpty()
        fragment.editorViewModel.dispatch(SubtitleOperation(fragment.previewViewModel.playerState, subtitle))
    }
}

/** The style board's opacity slider (percent): the text takes it, and its percent shows beside. */
class OpacitySeekBarListener(private val binding: SubtitleEditBinding, private val fragment: SubtitleStyleFragment) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        binding.percentText.text = NumberFormat.getPercentInstance().format(progress / 100f)
        val subtitle = fragment.subtitle ?: return
        if (!fromUser) return
        subtitle.opacity = progress / 100f
        fragment.editorViewModel.dispatch(SubtitleOperation(fragment.previewViewModel.playerState, subtitle))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
