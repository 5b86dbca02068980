/*
 * Binding for the face camera window layout, which has no variables and zero observable slots, so
 * every data-binding hook is a no-op. The window's own code drives the five views found here
 * directly.
 */
package facecamlayout

import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** Binding of activity_face_cam: the camera preview window and its four buttons; no variables. */
class ActivityFaceCamBinding(root: View, component: DataBindingComponent?) : ViewDataBinding(root, 0, component) {

    /**
     * This field is named preview although its id is vCameraPreview. Each lookup uses !!, so any
     * missing id throws at construction.
     */
    val preview: View = root.findViewById(R.id.vCameraPreview)!!
    val ivClose: ImageView = root.findViewById(R.id.ivClose)!!
    val ivSwitchCamera: ImageView = root.findViewById(R.id.ivSwitchCamera)!!
    val ivMinimize: ImageView = root.findViewById(R.id.ivMinimize)!!
    val ivScale: ImageView = root.findViewById(R.id.ivScale)!!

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
