package callback

import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import com.synerix.android.lib.media.fulleditor.preview.ui.CropFragment
import com.synerix.android.lib.media.gles.util.RatioType
import event.EventValue

/**
 * A ratio picked on the crop panel shapes the crop window over the preview: a fixed ratio keeps
 * its sides in that proportion, ORIGINAL frees them. [kind] is kept as the panel passes it.
 */
class FragmentViewCallback(private val kind: Int, private val fragment: CropFragment, private val cropView: CustomCropView) :
    (EventValue<RatioType>?) -> Unit {
    override fun invoke(event: EventValue<RatioType>?) {
        val type = event?.content ?: return
        fragment.mediaSourceData?.ratioType = type
        if (type == RatioType.ORIGINAL) {
            cropView.setFixedAspectRatio(false)
        } else {
            cropView.setAspectRatio(type.mRatioWith, type.mRatioHeight)
            cropView.setFixedAspectRatio(true)
        }
        cropView.invalidate()
    }
}
