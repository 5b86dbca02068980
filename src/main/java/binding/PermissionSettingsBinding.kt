/*
 * A hand-written binding that finds its three views by id once, when it is built, and binds
 * nothing after that. Every override reports no pending work and rejects every variable.
 */
package binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** Binding of activity_permission_settings: the permission's picture, name and the step to turn it on; no variables. */
class PermissionSettingsBinding(root: View, component: DataBindingComponent?) : ViewDataBinding(root, 0, component) {

    /**
     * The !! makes construction fail at once if the inflated layout lacks one of these ids.
     */
    val image: ImageView = root.findViewById(R.id.image)!!
    val title: TextView = root.findViewById(R.id.title)!!
    val step: TextView = root.findViewById(R.id.step)!!

    init {
        root.setTag(R.id.dataBinding, this)
    }

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?) = false

    override fun executeBindings() {}
}
