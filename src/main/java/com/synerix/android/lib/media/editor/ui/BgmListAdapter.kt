/*
 * The adapter draws each track of the model's bgmList as a plain TextView row, and colours a row
 * orange when its track equals the model's bgmState. BgmSaveListener reads that same bgmState when
 * a toolbar menu item is tapped, and returns the track to the caller as the activity result. The
 * two classes share only the view model, so the save does nothing until bgmState holds a track.
 */
package com.synerix.android.lib.media.editor.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.media.editor.model.BgmListViewModel
import formatting.TimeFormatter

/** The music list's rows: a track's name and length; a tap picks it, and the picked one is marked. */
class BgmListAdapter(private val model: BgmListViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null list counts as empty, so no row is bound before the list arrives.
     */
    override fun getItemCount() = model.bgmList.value.orEmpty().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(48, 36, 48, 36)
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The !! relies on getItemCount, because rows exist only while the list is not null.
        val music = model.bgmList.value!![position]
        (holder.itemView as TextView).apply {
            text = "${music.name}  ${TimeFormatter.format(music.duration)}"
            setTextColor(if (model.bgmState.value == music) Color.parseColor("#FFFF6F00") else Color.WHITE)
            setOnClickListener {
                model.select(music)
                // Every row is bound again, so the old pick loses its colour and the new one gets
                // it.
                notifyDataSetChanged()
            }
        }
    }
}

/** The music list's save: the picked track goes back to the music board. */
class BgmSaveListener(private val activity: MediaBGMListActivity) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // With nothing picked, the click is not handled and the screen stays open.
        val music = activity.bgmModel.bgmState.value ?: return false
        activity.setResult(Activity.RESULT_OK, Intent().setData(music.uri).putExtra(MediaBGMListActivity.EXTRA_NAME, music.name))
        activity.finish()
        return true
    }
}
