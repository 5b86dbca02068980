/*
 * Finds the brush layer's views by id as soon as the binding is built, tags the root with the
 * binding, and then binds nothing more. The companion's inflate leaves creation to
 * DataBindingUtil, which inflates brush_panel without attaching it.
 */
package brushlayout

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.synerix.android.lib.brush.widget.BrushColorView
import com.synerix.android.lib.brush.widget.BrushView
import com.synerix.android.lib.brush.widget.ConfirmView
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** Binding of brush_panel: the drawing layer over the screen and its toolbar; no variables. */
class BrushPanelBinding(root: View, component: DataBindingComponent?) : ViewDataBinding(root, 0, component) {

    /**
     * Each !! lookup makes construction fail if brush_panel lacks that id, so removing a view from
     * the layout means removing its field too.
     */
    val brushView: BrushView = root.findViewById(R.id.brushView)!!
    /**
     * viewMD is another name for brushView, read through a getter, so both names always return the
     * same view.
     */
    val viewMD: BrushView get() = brushView
    val paneToggle: View = root.findViewById(R.id.paneToggle)!!
    val lLBrushControlPane: LinearLayout = root.findViewById(R.id.lLBrushControlPane)!!
    val ivCurve: View = root.findViewById(R.id.ivCurve)!!
    val ivLine: View = root.findViewById(R.id.ivLine)!!
    val ivRect: View = root.findViewById(R.id.ivRect)!!
    val ivCircle: View = root.findViewById(R.id.ivCircle)!!
    val ivArrow: View = root.findViewById(R.id.ivArrow)!!
    val ivMosaic: View = root.findViewById(R.id.ivMosaic)!!
    val ivErase: View = root.findViewById(R.id.ivErase)!!
    val actionButton: View = root.findViewById(R.id.actionButton)!!
    val optionButton: View = root.findViewById(R.id.optionButton)!!
    val confirmView: ConfirmView = root.findViewById(R.id.confirmView)!!
    val colorPickerView: BrushColorView = root.findViewById(R.id.colorPickerView)!!

    init {
        root.setTag(R.id.dataBinding, this)
    }

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?) = false

    override fun executeBindings() {}

    companion object {
        /**
         * With a null parent and attachToParent set to false, the root is not placed in any
         * container, so the caller has to add it to one. The type of the result comes from the
         * declared return type.
         */
        fun inflate(inflater: LayoutInflater): BrushPanelBinding =
            DataBindingUtil.inflate(inflater, R.layout.brush_panel, null, false)
    }
}
