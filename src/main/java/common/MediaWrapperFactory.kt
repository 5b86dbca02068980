package common

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.synerix.android.screen.recorder.ui.model.MediaWrapperContract

/**
 * Compares media list rows: the same row when the id and media type match, unchanged when the
 * wrappers are equal. kind names the wrapper (4 images, 5 videos).
 */
class MediaWrapperFactory(val kind: Int) : DiffUtil.ItemCallback<MediaWrapperContract>() {
    override fun areItemsTheSame(oldItem: MediaWrapperContract, newItem: MediaWrapperContract) =
        oldItem.getMediaId() == newItem.getMediaId() && oldItem.getMediaType() == newItem.getMediaType()

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: MediaWrapperContract, newItem: MediaWrapperContract) =
        oldItem == newItem
}
