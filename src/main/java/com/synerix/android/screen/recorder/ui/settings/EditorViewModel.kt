/*
 * Builds one row per option for a choice dialog and checks only the row at selectedIndex. For each
 * position, the listener decides whether the VIP mark and the ad mark show.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.databinding.DataBindingUtil
import app.binding.CheckedIconBinding
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The rows of a video-setting choice dialog: each option with its check mark, and the VIP or ad
 * mark that the listener asks for.
 */
class EditorViewModel(
    private val options: Array<String>,
    private val context: Context,
    private val selectedIndex: Int,
    private val listener: VideoSettingActivity.OnDialogItemActionListener
) : BaseAdapter() {
    override fun getCount() = options.size

    override fun getItem(position: Int): Any = options[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = DataBindingUtil.inflate<CheckedIconBinding>(
            LayoutInflater.from(context), R.layout.checked_icon, parent, false
        )
        binding.checkBox.text = options[position]
        // An index outside the options, such as -1, leaves every row unchecked.
        binding.checkBox.isChecked = position == selectedIndex
        // GONE rather than INVISIBLE, so a hidden mark takes no room in the row.
        binding.iconView.visibility = if (listener.isShowVipIcon(position)) View.VISIBLE else View.GONE
        binding.textView.visibility = if (listener.isShowAdIcon(position)) View.VISIBLE else View.GONE
        return binding.root
    }
}
