/*
 * Helpers that push values into views: a selection flag, a formatted byte size, a Glide image load
 * with a one-third-scale thumbnail pass, and a minutes:seconds time.
 */
package com.synerix.android.screen.recorder.util

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.synerix.android.recorder.base.StorageUtils
import com.bumptech.glide.Glide
import java.text.DecimalFormat

val viewBindsTag = "MAIN_${"ViewBinds"}"

fun setViewSelected(view: View, selected: Boolean) {
    view.isSelected = selected
}

fun setSizeText(textView: TextView, size: Long) {
    val text = StorageUtils.formatBinarySize(size)
    textView.text = text
}

fun loadThumbnail(picUri: Uri?, image: ImageView) {
    Glide.with(image.context).load(picUri).thumbnail(0.33f)
        .into(image)
}

@SuppressLint("SetTextI18n")
fun setFormattedTime(textView: TextView, timeMillis: Long) {
    val formatter = DecimalFormat("#00")
    // Converts to whole seconds and then splits them. For example, 125999 ms becomes 125 s and
    // shows "02:05". Minutes are not capped at 59, so 3600000 ms shows "60:00".
    val (min, sec) = ((timeMillis / 1000).let {
        Pair(
            formatter.format(it / 60),
            formatter.format(it % 60)
        )
    })
    textView.text = "$min:$sec"
}
