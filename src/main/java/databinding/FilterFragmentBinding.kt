/*
 * Two ViewDataBinding subclasses for the filter board and its rows. Each has zero observable slots
 * and no variables, so all five overrides do nothing or report false, and a rebind never changes a
 * view. Views are looked up once in the constructor with requireViewById, which throws if an id is
 * missing. The code that owns these bindings sets images, names, adapters and listeners directly.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The filter board's views (filter_fragment); the layout binds no variables. */
class FilterFragmentBinding(root: View, component: DataBindingComponent?) : ViewDataBinding(root, 0, component) {
    val cancelButton: ImageView = root.requireViewById(R.id.cancelButton)
    val confirmButton: ImageView = root.requireViewById(R.id.confirmButton)
    val applyButton: TextView = root.requireViewById(R.id.applyButton)
    /**
     * Kept as a plain View, so only View members such as click listeners and visibility are
     * reachable without a cast.
     */
    val radioLayout: View = root.requireViewById(R.id.radioLayout)
    val radioIcon: ImageView = root.requireViewById(R.id.radioIcon)
    /**
     * The binding never sets or reads this list's adapter; that is left to its owner.
     */
    val filterList: RecyclerView = root.requireViewById(R.id.filterList)

    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
    /**
     * Returning false for every id tells setVariable callers that this layout has no variable by
     * that id.
     */
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?) = false
    override fun executeBindings() {}
}

/** One filter of the filter board (item_media_filter_subview). */
class ItemMediaFilterSubviewBinding(root: View, component: DataBindingComponent?) : ViewDataBinding(root, 0, component) {
    /**
     * executeBindings writes nothing, so each row's image and name must be filled in by the caller
     * after it creates the binding.
     */
    val filterImage: ImageView = root.requireViewById(R.id.filterImage)
    val filterName: TextView = root.requireViewById(R.id.filterName)

    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?) = false
    override fun executeBindings() {}
}
