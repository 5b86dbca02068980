/*
 * A ViewDataBinding for the simple image editor's layout with zero observable slots and no
 * variables, so every data-binding hook is a no-op. It only finds the picture, the toolbar and the
 * two action buttons once, and the screen then sets them directly. Each lookup uses !!, so a
 * missing id throws at construction.
 */
package databinding

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import io.getstream.photoview.PhotoView
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** Binding of activity_simple_image_edit (SimpleImageEditActivity): the picture, its toolbar and the share and delete buttons; no variables. */
class Mp3Adapter(root: View, component: DataBindingComponent?) : ViewDataBinding(root, 0, component) {

    /**
     * PhotoView is an ImageView that handles zoom and pan itself, so the picture's gestures need
     * no code in this binding.
     */
    val photoView: PhotoView = root.findViewById(R.id.photoView)!!
    val toolBar: Toolbar = root.findViewById(R.id.toolBar)!!
    val actionButton: ImageView = root.findViewById(R.id.actionButton)!!
    val extraActionButton: ImageView = root.findViewById(R.id.extraActionButton)!!

    init {
        // The tag lets DataBindingUtil.getBinding return this object from the root view.
        root.setTag(R.id.dataBinding, this)
    }

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?) = false

    override fun executeBindings() {}
}
