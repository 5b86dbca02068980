/*
 * Binds the music list layout to a BgmListViewModel through the data-binding base class, which is
 * given one observable slot. Setting the model, or a change of its observed list, marks the
 * binding dirty and requests a rebind. executeBindings then re-registers the list LiveData and
 * tells the RecyclerView's adapter to redraw. Views come from mapBindings, which fills a
 * three-entry array by the viewIds table.
 */
package databinding

import android.util.SparseIntArray
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.media.editor.model.BgmListViewModel
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Binding of activity_video_bgm_list, the music list (MediaBGMListActivity): its toolbar and list,
 * which shows the view model's tracks again each time they load.
 */
class ActivityVideoBgmListBinding private constructor(component: DataBindingComponent?, root: View, bindings: Array<Any?>) :
    ViewDataBinding(root, 1, component) {
    /**
     * Index 1 here and index 2 below are the positions that viewIds gives these ids; a missing
     * view leaves null there and the cast throws.
     */
    @JvmField val toolBar = bindings[1] as Toolbar
    @JvmField val recyclerView = bindings[2] as RecyclerView
    private var viewModel: BgmListViewModel? = null
    /**
     * Starts true so that the first executeBindings is treated as pending; init also invalidates.
     */
    private var dirty = true

    constructor(root: View, component: DataBindingComponent?) : this(component, root, mapBindings(component, root, 3, null, viewIds))

    init {
        // Tagging the root lets DataBindingUtil.getBinding return this binding from the view.
        root.setTag(R.id.dataBinding, this)
        invalidateAll()
    }

    fun setViewModel(model: BgmListViewModel?) {
        viewModel = model
        invalidateAll()
    }

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings() = dirty

    /**
     * Every id is reported as unknown, so the model can only be set through setViewModel.
     */
    override fun setVariable(variableId: Int, value: Any?) = false

    /**
     * Any change of the registered list marks the binding dirty, and returning true asks the base
     * class to schedule a rebind.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?): Boolean {
        dirty = true
        return true
    }

    override fun executeBindings() {
        dirty = false
        // Moves the slot 0 observer to the current model's list, or clears it when the model or
        // list is null, so later list loads come back through onFieldChange.
        updateLiveDataRegistration(0, viewModel?.bgmList)
        // No adapter is set here; while none is attached this does nothing.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    companion object {
        private val viewIds = SparseIntArray().apply {
            put(R.id.toolBar, 1)
            put(R.id.recyclerView, 2)
        }
    }
}
