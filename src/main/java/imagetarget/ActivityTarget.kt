package imagetarget

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.synerix.android.recorder.base.ad.house.HouseAdActivity

/** Puts a picture that Glide loaded into a screen's image: case 1, the house ad page's picture. */
class ActivityTarget(private val activity: HouseAdActivity, private val case: Int) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        if (case == 1) activity.imageView.setImageDrawable(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        if (case == 1) activity.imageView.setImageDrawable(placeholder)
    }
}
