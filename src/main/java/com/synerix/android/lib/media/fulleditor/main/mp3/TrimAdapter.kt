/*
 * Shows one ImageView per bitmap that the activity-scoped ThumbnailViewModel keeps for the
 * fragment's mediaUri.
 */
package com.synerix.android.lib.media.fulleditor.main.mp3

import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.media.editor.ui.ThumbnailViewModel
import com.synerix.android.lib.media.fulleditor.trim.VideoTrimFragment
import widget.TimelineView

/** The thumbnails of the trim board's clip, one cell each, on its timeline. */
class TrimAdapter(private val timeline: TimelineView, private val fragment: VideoTrimFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Activity scope shares these thumbnails with the activity's other fragments.
     */
    private val thumbs by fragment.activityViewModels<ThumbnailViewModel>()

    /**
     * The list is read again on each call, so the count and the binds follow the map as it is now.
     * No entry for the uri gives an empty list.
     */
    private fun list() = thumbs.thumbnails[fragment.mediaUri].orEmpty()

    override fun getItemCount() = list().size

    /**
     * Cells are bare ImageViews with no layout of their own.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(ImageView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as ImageView).setImageBitmap(list()[position])
    }
}
