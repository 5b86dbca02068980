/*
 * Pairs a recording with a spacer flag to form a list item, and supplies one shared DiffUtil
 * callback that compares items on both fields.
 */
package video.glance

import androidx.recyclerview.widget.DiffUtil
import com.synerix.android.recorder.base.app.RecorderBean

data class VideoGlanceModel(val recorderBean: RecorderBean, val space: Boolean) {

    /** The result screens' names: the recording, and whether the item only frames the list. */
    val video get() = recorderBean
    val isSpacer get() = space

    /**
     * Items arrive as Any and are cast, so the list must hold only VideoGlanceModel or a
     * ClassCastException follows. The identity check and the content check are the same test, so
     * an item whose bean or flag differs counts as removed and re-added, not as changed.
     */
    class DiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return (oldItem as VideoGlanceModel).recorderBean == (newItem as VideoGlanceModel).recorderBean
                    && oldItem.space == newItem.space
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return (oldItem as VideoGlanceModel).recorderBean == (newItem as VideoGlanceModel).recorderBean
                    && oldItem.space == newItem.space
        }

    }

    companion object {
        @JvmField
        val DIFF_CALLBACK = DiffCallback()
    }
}
