package crop

import android.graphics.RectF
import android.view.ScaleGestureDetector
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView

/** A pinch on a scalable crop view resizes its window about the window's centre. */
class CropScaleListener(private val view: CustomCropView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        if (!view.isScaleAble()) {
            return false
        }
        val rect = view.getCropWindowRect()
        val halfWidth = rect.width() * detector.scaleFactor / 2
        val halfHeight = rect.height() * detector.scaleFactor / 2
        val width = view.width.toFloat()
        val height = view.height.toFloat()
        if (width <= 0f || height <= 0f) {
            return false
        }
        // updateCropRect takes the window as fractions of the view.
        view.updateCropRect(RectF((rect.centerX() - halfWidth) / width, (rect.centerY() - halfHeight) / height,
            (rect.centerX() + halfWidth) / width, (rect.centerY() + halfHeight) / height))
        return true
    }
}
