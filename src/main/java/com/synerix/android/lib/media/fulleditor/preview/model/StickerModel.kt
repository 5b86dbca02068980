/*
 * Links decoration beans to on-screen stickers for text and for emoji, each kept in a pair of
 * maps: bean to wrapper (which holds the sticker) and sticker to bean. The companion helpers take
 * a StickerAction and keep both maps in step when linking and unlinking. updateVisibility shows or
 * hides linked stickers by time and signals visibilityEvent when anything was touched. onCleared
 * empties every map of both kinds.
 */
package com.synerix.android.lib.media.fulleditor.preview.model

import android.view.View
import androidx.lifecycle.ViewModel
import app.subtitle.decoration.DecorationBean
import com.synerix.android.lib.media.fulleditor.preview.action.StickerVisibility
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import stickeraction.StickerAction
import edit.preview.VisibilityRecorder

class StickerModel : ViewModel() {
    val tag = "StickModel"

    val textAction = TextAction()
    val emojiAction = EmojiAction()

    // The two kinds under the names that the editor screen and the style board use.
    val textStickerState: TextAction get() = textAction
    val subtitleAction: TextAction get() = textAction
    val emojiStickerState: EmojiAction get() = emojiAction
    val playerState: TextAction get() = textAction

    /**
     * Dropping the maps releases the references to sticker views and beans when the model is
     * cleared.
     */
    override fun onCleared() {
        textAction.items.clear()
        textAction.beanToSticker.clear()
        textAction.stickerToBean.clear()
        emojiAction.items.clear()
        emojiAction.beanToSticker.clear()
        emojiAction.stickerToBean.clear()
    }

    companion object {
        // The links under the names that the strategies and the screens use; a null bean has none.
        fun findBean(action: StickerAction, s: Sticker) = beanOf(action, s)
        fun findDecoration(action: StickerAction, s: Sticker) = beanOf(action, s)
        fun findItem(action: StickerAction, s: Sticker) = beanOf(action, s)
        /**
         * A null bean returns null without looking up either map.
         */
        fun findSticker(action: StickerAction, b: DecorationBean?) = b?.let { stickerOf(action, it) }
        fun bindSticker(action: StickerAction, s: Sticker, b: DecorationBean?) {
            if (b != null) put(action, s, b)
        }

        fun removeBean(action: StickerAction, b: DecorationBean?) {
            if (b != null) remove(action, b)
        }

        /**
         * Reads only the sticker-to-bean map.
         */
        fun beanOf(action: StickerAction, s: Sticker): DecorationBean? {
            return action.stickerToBean[s]
        }

        fun stickerOf(action: StickerAction, b: DecorationBean): Sticker? {
            return action.beanToSticker[b]?.sticker
        }

        fun remove(action: StickerAction, b: DecorationBean) {
            val beanToSticker = action.beanToSticker
            // A bean that isn't linked leaves both maps as they are. Otherwise the reverse entry
            // is removed using the sticker the wrapper holds.
            if (beanToSticker.containsKey(b)) {
                val sticker = beanToSticker[b]?.sticker
                action.stickerToBean.remove(sticker)
                beanToSticker.remove(b)
            }
        }

        fun put(action: StickerAction, s: Sticker, b: DecorationBean) {
            // Example: bean B is linked to S1 and put(S2, B) is called. S2 now maps to B, S1's
            // reverse entry is removed, and B's existing wrapper is repointed to S2, so its
            // subtitleItemView is kept.
            action.stickerToBean[s] = b
            val beanToSticker = action.beanToSticker
            if (beanToSticker.containsKey(b)) {
                val old = beanToSticker[b]?.sticker
                if (old != null && old != s) action.stickerToBean.remove(old)
                beanToSticker[b]?.sticker = s
            } else {
                beanToSticker[b] = WrapStickSubTitleItemView(sticker = s)
            }
        }

        // Shows stickers whose time range contains the given time and hides the others;
        // beans without a range (0, 0) are left untouched.
        fun updateVisibility(action: StickerAction, atTimeMs: Long, player: Boolean) {
            // Set whenever a visibility was written, so the event below fires at most once per
            // call.
            var updated = false
            val beanToSticker = action.beanToSticker
            val iterator = beanToSticker.keys.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                val sticker = beanToSticker[bean]?.sticker
                val position = bean.position
                val start = position.startTime
                val end = position.endTime
                if (start != 0 || end != 0) {
                    // Both bounds are inclusive. Example: with a range of 1000 to 3000, a time of
                    // 3000 shows the sticker and 3001 hides it.
                    if (start <= atTimeMs && atTimeMs <= end) {
                        if (sticker != null) {
                            // When player is true, VISIBLE is written and the event fires even if
                            // the sticker was already visible. Otherwise only an actual change
                            // counts.
                            if (player) {
                                sticker.visibility = View.VISIBLE
                                updated = true
                            } else {
                                if (sticker.visibility != View.VISIBLE) {
                                    sticker.visibility = View.VISIBLE
                                    updated = true
                                }
                            }
                        }
                    } else {
                        if ((sticker != null) && (sticker.visibility != View.GONE)) {
                            sticker.visibility = View.GONE
                            updated = true
                        }
                    }
                }
            }
            if (updated) {
                // Carries FORCE_SHOW whether the changes showed stickers or hid them.
                action.visibilityEvent.value = VisibilityRecorder(StickerVisibility.FORCE_SHOW)
            }
        }
    }
}
