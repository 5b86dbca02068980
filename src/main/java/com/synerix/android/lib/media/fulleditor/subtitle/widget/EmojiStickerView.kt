/*
 * Shows an emoji sticker as a decoration item on the track, built on BaseDecorationItemView. It
 * provides the layout resource, the center, background and start/end reference views from that
 * layout, and the view model class. The touch view toggles focus on each tap, and setEmoji loads
 * the image through Glide from a path parsed as a Uri.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.synerix.android.lib.media.fulleditor.subtitle.model.EmojiViewModel
import com.bumptech.glide.Glide
import app.subtitle.decoration.EmojiDecorationBean
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * 描述：Emoji贴图组件
 */
@SuppressLint("ViewConstructor")
class EmojiStickerView(
    context: FragmentActivity,
) : BaseDecorationItemView<EmojiDecorationBean>(context) {

    override val layoutRes: Int
        get() = R.layout.layout_emoji_item

    /**
     * Each lookup uses requireViewById, so a layout missing one of these ids throws instead of
     * returning null.
     */
    override fun createDecorationCenterView(): View = requireViewById(R.id.stickerTouchView)

    override fun createDecorationBgView(): View = requireViewById(R.id.stickerEmojiBgView)

    override fun createStartRefView(): ImageView = requireViewById(R.id.stickerStartRefView)
    override fun createEndRefView(): ImageView = requireViewById(R.id.stickerEndRefView)

    /**
     * Requests focus on the touch view once the layout is inflated, unless it is already focused.
     */
    override fun onInflated() {
        val touchView = requireViewById<View>(R.id.stickerTouchView)
        if (!touchView.isFocused) {
            touchView.requestFocus()
        }
    }

    /**
     * Keeps the base class touch bindings and adds a click listener on top of them.
     */
    override fun bindTouchListeners() {
        super.bindTouchListeners()
        val touchView = requireViewById<View>(R.id.stickerTouchView)
        // Each click flips focus: a focused view clears it and an unfocused one requests it.
        touchView.setOnClickListener { clickedView ->
            if (clickedView.hasFocus()) {
                clickedView.clearFocus()
            } else {
                clickedView.requestFocus()
            }
        }
    }

    override val viewModelClass: Class<EmojiViewModel>
        get() = EmojiViewModel::class.java

    /**
     * The path is parsed with Uri.parse and handed to Glide, which loads it asynchronously into
     * the emoji image view.
     */
    fun setEmoji(emojiPath: String) {
        val emojiImageView = requireViewById<ImageView>(R.id.stickerEmojiIv)
        Glide.with(context)
            .load(Uri.parse(emojiPath))
            .into(emojiImageView)
    }
}
