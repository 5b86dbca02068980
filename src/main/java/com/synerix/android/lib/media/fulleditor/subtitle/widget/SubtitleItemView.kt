/*
 * Puts a text item on the text board's track. It inflates layout_subtitle_item and gives the base
 * item view its parts from that layout: the touch area, the background and the two end handles. It
 * also makes a tap on the middle toggle focus, and sets the shown words on request.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.subtitle.decoration.TextDecorationBean
import com.synerix.android.lib.media.fulleditor.subtitle.model.SubtitleViewModel
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** A text on the text board's track: its range between the two handles, with its words in the middle. */
@SuppressLint("ViewConstructor")
class SubtitleItemView(context: FragmentActivity) : BaseDecorationItemView<TextDecorationBean>(context) {

    override val layoutRes: Int
        get() = R.layout.layout_subtitle_item

    /**
     * requireViewById throws if the id is not in the inflated layout, so each id here must exist
     * in layout_subtitle_item.
     */
    override fun createDecorationCenterView(): View = requireViewById(R.id.stickerTouchView)

    override fun createDecorationBgView(): View = requireViewById(R.id.stickerEmojiBgView)

    override fun createStartRefView(): ImageView = requireViewById(R.id.stickerStartRefView)

    override fun createEndRefView(): ImageView = requireViewById(R.id.stickerEndRefView)

    override fun onInflated() {}

    override fun bindTouchListeners() {
        // Super runs first because setOnClickListener replaces any click listener already set. The
        // toggle below then wins over one that the base may bind.
        super.bindTouchListeners()
        // A tap toggles the focus, as on the emoji track.
        decorationCenterView.setOnClickListener { if (it.hasFocus()) it.clearFocus() else it.requestFocus() }
    }

    override val viewModelClass: Class<SubtitleViewModel>
        get() = SubtitleViewModel::class.java

    /**
     * The TextView is looked up again on each call rather than held in a field.
     */
    fun setText(text: String) {
        requireViewById<TextView>(R.id.subtitleTextView).text = text
    }
}
