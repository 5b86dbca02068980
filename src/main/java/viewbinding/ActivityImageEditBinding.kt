package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The view binding of activity_image_edit (ImageEditActivity): the pager, its toolbar and the share, edit and delete buttons. */
class ActivityImageEditBinding private constructor(val root: View) {
    val toolBar: Toolbar = root.requireViewById(R.id.toolBar)
    val imgVp: ViewPager2 = root.requireViewById(R.id.imgVp)
    val gEdit: View = root.requireViewById(R.id.gEdit)
    val ivShare: ImageView = root.requireViewById(R.id.ivShare)
    val ivEdit: ImageView = root.requireViewById(R.id.ivEdit)
    val ivDelete: ImageView = root.requireViewById(R.id.ivDelete)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityImageEditBinding(inflater.inflate(R.layout.activity_image_edit, null, false))
    }
}
