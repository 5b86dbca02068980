package com.synerix.android.lib.media.fulleditor.subtitle.model

import android.app.Activity
import android.graphics.Typeface
import androidx.lifecycle.ViewModel
import app.subtitle.decoration.DecorationBean
import app.subtitle.decoration.EmojiDecorationBean
import app.subtitle.decoration.TextDecorationBean
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel

/**
 * The decorations of one board (text or emoji), row by row, and the state of the board's track:
 * how far it is scrolled, whether an item is dragged or the track seeks, and the copy taken when
 * the board opened, which its cancel goes back to.
 */
open class BaseDecorationModel<T : DecorationBean> : ViewModel() {
    val items = ArrayList<T>()
    val decorationBeans: List<T> get() = items
    val decorations: List<T> get() = items
    val backupItems = ArrayList<DecorationBean>()

    var scrollOffset = 0
    var isDragging = false
    var isSeeking = false
    /** Set when an item was moved or resized on the track. */
    var changed = false
    var isChanged: Boolean
        @JvmName("hasChanged") get() = changed
        @JvmName("markChanged") set(value) {
            changed = value
        }
    var keepBackup = false

    /** Set when the edit's length changed: the items are placed on the track again by their times. */
    var needsLayoutRestore = false

    /** The screen whose stickers the items belong to. */
    var activity: Activity? = null
        private set

    fun attach(activity: Activity) {
        this.activity = activity
    }

    /** The editor screen reports an item whose sticker was taken off the preview: it leaves the board. */
    fun updateItem(item: T) {
        items.remove(item)
    }

    /** The edit's length changed (the model's duration): the items follow it on the track. */
    fun bind(model: EditMainModel, stickModel: StickerModel) {
        needsLayoutRestore = true
    }

    /** The items in the order of their rows, so that the last one holds the number of rows. */
    fun loadItems() {
        items.sortBy { it.position.trackIndex }
    }

    /** Cancel: the items as they were when the board opened. */
    @Suppress("UNCHECKED_CAST")
    fun restore() {
        items.clear()
        backupItems.forEach { items.add(it as T) }
        loadItems()
    }

    /** The first row (from 1) with room for an item from [x] to [x] + [width] on the track, else a new row. */
    fun findInsertIndex(x: Int, width: Int): Int {
        val rows = items.map { it.position.trackIndex }.toSortedSet()
        return rows.firstOrNull { row ->
            items.none { it.position.trackIndex == row && it.position.start < x + width && x < it.position.end }
        } ?: ((rows.maxOrNull() ?: 0) + 1)
    }
}

/** One board's decorations, under the name that the boards use. */
typealias DecorationViewModel = BaseDecorationModel<*>

/** The text board: its texts and the fonts that the style board offers. */
class SubtitleViewModel : BaseDecorationModel<TextDecorationBean>() {
    /** Set once the style board has been shown. */
    var isStyleOpened = false
    val typefaces = listOf(Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD)
    val savedSubtitles: MutableList<TextDecorationBean> get() = items
}

/** The emoji board's stickers. */
class EmojiViewModel : BaseDecorationModel<EmojiDecorationBean>() {
    val emojiBeans: MutableList<EmojiDecorationBean> get() = items
}

typealias EditSubtitleViewModel = SubtitleViewModel

typealias EditEmojiViewModel = EmojiViewModel
