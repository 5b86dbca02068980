/*
 * The constructor arguments are untyped and are cast on click according to type. For type 0 the
 * listener must be an EmojiBoardFragment and data and extra must be Strings. For any other type
 * they must be a Dialog, a Context and a BugHunterWrapper. A mismatch throws ClassCastException
 * when the view is clicked.
 */
package com.synerix.android.lib.media.fulleditor.subtitle

import android.app.Dialog
import android.content.Context
import android.view.View
import com.synerix.android.lib.media.fulleditor.preview.impl.sticker.AddStickerStrategy
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.recorder.base.BugHunterHelper
import com.synerix.android.recorder.base.BugHunterWrapper
import app.subtitle.decoration.EmojiDecorationBean
import editor.EditFragmentController
import analytics.Analytics

// Type 0 adds an emoji sticker; any other type opens the bug hunter dialog.
class EmojiItemClickListener(
    private val listener: View.OnCreateContextMenuListener,
    private val data: Any,
    private val extra: Any,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                (listener as EmojiBoardFragment).apply {
                    data as String
                    extra as String
                    // data becomes the emoji of the new pending sticker, and its start time is set
                    // to the fragment's defaultPosition.
                    pendingEmoji = EmojiDecorationBean(
                        data
                    ).apply {
                        position.startTime = defaultPosition
                    }
                    // The pending sticker observer is set before the add strategy is submitted.
                    mViewModel.pendingSticker.value = stickerObserver
                    // pendingEmoji is a mutable property, so let works on the value assigned just
                    // above.
                    pendingEmoji?.let {
                        // extra is used only here, to build the analytics payload through
                        // emojiStickerTracker.
                        Analytics.logEvent(
                            "r_6_10video_editpage_sticker_add",
                            emojiStickerTracker(extra)
                        )
                        it.position.selected = true
                        val emojiBeans = emojiViewModel.value.emojiBeans
                        // The contains check, which compares with equals, keeps a bean already in
                        // the list from being added twice.
                        if (!emojiBeans.contains(it)) {
                            emojiBeans.add(it)
                        }
                        // The strategy receives the same bean that was marked selected and stored
                        // in emojiBeans.
                        mViewModel.submitStrategy(AddStickerStrategy(stickModel.emojiAction, it))
                    }
                    (activity as? EditFragmentController)?.switchFragment(
                        EditFragmentId.EMOJI_STICKER,
                        null
                    )
                }
            }
            else -> {
                BugHunterHelper.showSendVideoDialog(
                    listener as Dialog,
                    data as Context,
                    extra as BugHunterWrapper
                )
            }
        }
    }
}
