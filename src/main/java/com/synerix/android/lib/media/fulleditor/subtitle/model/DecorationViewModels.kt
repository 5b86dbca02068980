// Placeholder until the subtitle and emoji panels come in (BaseDecorationFragment and its models
// are out of the build): the items that the editor screen counts and updates.
package com.synerix.android.lib.media.fulleditor.subtitle.model

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import viewmodel.PlaybackViewModel

open class DecorationItemsModel : ViewModel() {
    val items = ArrayList<Any>()

    /** The screen whose stickers the items belong to. */
    var activity: Activity? = null
        private set

    fun attach(activity: Activity) {
        this.activity = activity
    }

    /** The item is put in place of the one that it updates, or added. */
    fun updateItem(item: Any) {
        if (!items.contains(item)) items.add(item)
    }

    /** The items follow the edit's timeline again (the model's duration has changed). */
    fun bind(model: EditMainModel, stickModel: PlaybackViewModel) {}
}

class EditSubtitleViewModel : DecorationItemsModel()

class EditEmojiViewModel : DecorationItemsModel()
