/*
 * Data binding for the close target layout, which declares no variables and no observables (zero
 * slots). Because of that every override is a no-op, and the binding only holds the found icon
 * view. Instances come from inflate through DataBindingUtil, which picks the binding class for the
 * layout.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.synerix.android.lib.recorder.ui.controller.floating.widget.FBIconImageView
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** Binding of close_trigger_win_view: the close target with the icon of what it closes; no variables. */
class CloseTriggerWinViewBinding(root: View, component: DataBindingComponent?) : ViewDataBinding(root, 0, component) {

    /**
     * The !! throws a NullPointerException at construction when the layout has no ivChannel.
     */
    val ivChannel: FBIconImageView = root.findViewById(R.id.ivChannel)!!

    init {
        // The tag lets DataBindingUtil.getBinding return this object from the root view.
        root.setTag(R.id.dataBinding, this)
    }

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?) = false

    override fun executeBindings() {}

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CloseTriggerWinViewBinding =
            DataBindingUtil.inflate(inflater, R.layout.close_trigger_win_view, parent, attachToParent)
    }
}
