/*
 * Holds the glance window's two image views for a layout with no variables or observables (zero
 * slots), so every data-binding hook is a no-op. Both views are found at construction, and the !!
 * throws if either id is missing. The root is tagged so that DataBindingUtil.getBinding can return
 * this object.
 */
package databinding

import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** Binding of glance_win_view: the thumbnail and the arrow that points at its anchor; no variables. */
class GlanceWinViewBinding(root: View, component: DataBindingComponent?) : ViewDataBinding(root, 0, component) {

    val ivGlanceAnchor: ImageView = root.findViewById(R.id.ivGlanceAnchor)!!
    val ivAnchorArrow: ImageView = root.findViewById(R.id.ivAnchorArrow)!!

    init {
        root.setTag(R.id.dataBinding, this)
    }

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?) = false

    override fun executeBindings() {}
}
