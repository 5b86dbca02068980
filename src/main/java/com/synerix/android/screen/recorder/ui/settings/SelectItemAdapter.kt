/*
 * Supplies the rows of a two-choice selection dialog in the settings screen, one row per string in
 * items. Each row gets a title, a description and a checkbox. The checkbox state comes only from
 * checkedLow, so the adapter shows a fixed choice and does not track taps itself.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.databinding.DataBindingUtil
import app.binding.CheckedItemBinding
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class SelectItemAdapter(
    private val items: List<String>,
    val fragment: SettingsFragment,
    private val checkedLow: Boolean,
    private val firstLabel: String,
    private val secondLabel: String
) :
    BaseAdapter() {
    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any? {
        return items.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("InflateParams", "ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // reused. This is why the ViewHolder lint warning is suppressed.
        val binding = DataBindingUtil.inflate<CheckedItemBinding>(
            LayoutInflater.from(fragment.context),
            R.layout.dialog_item_select_layoyt, null, false
        )
        binding.descView.text = items.get(position)
        // Only rows 0 and 1 can ever be checked. With checkedLow = true, row 1 is checked and row
        // 0 is not. With checkedLow = false, row 0 is checked. Rows at position 2 or higher are
        // never checked.
        val checked = position == 1 && checkedLow || position == 0 && !checkedLow
        binding.checkBox.isChecked = checked
        // Row 0 uses firstLabel, and every other position, including any beyond 1, uses
        // secondLabel.
        binding.titleView.text = if (0 == position) firstLabel else secondLabel
        return binding.root
    }
}
