/*
 * Routes taps in the filter screen by an action code. An item tap sets the chosen filter on the
 * current clip, and on every clip while apply-to-all is true, then re-renders. Apply detaches the
 * player view and returns to the edit screen. Any other code, ACTION_TOGGLE included, flips the
 * filter-enabled flag.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.view.View
import com.synerix.android.lib.media.editor.bean.FilterType
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId

class FilterClickListener(private val fragment: FilterFragment, private val type: Int) :
    View.OnClickListener {

    /** A filter of the strip: a tap gives it to the clip (and to all clips while applied to all). */
    private var item: FilterFragment.FilterResType? = null

    /**
     * Item taps always use ACTION_ITEM. Only this constructor sets item, which the item branch
     * dereferences with !!.
     */
    constructor(fragment: FilterFragment, item: FilterFragment.FilterResType) : this(fragment, ACTION_ITEM) {
        this.item = item
    }

    override fun onClick(v: View) {
        when (type) {
            ACTION_ITEM -> {
                // valueOf throws if the resource name matches no FilterType constant.
                val filter = FilterType.valueOf(item!!.name)
                fragment.editMainModel.currentSource?.filterType = filter
                if (fragment.editMainModel.applyToAll.value == true) {
                    fragment.editMainModel.videoEdit.getAllMediaSourceData().forEach { it.filterType = filter }
                }
                fragment.playerRef?.get()?.requestRender()
                fragment.refreshFilter()
            }
            ACTION_APPLY -> {
                fragment.playerRef?.get()?.let {
                    fragment.editMainModel.mediaEditor
                        .unbindView(it, fragment.editMainModel)
                }
                fragment.controller?.navigate(EditFragmentId.EDIT, null)
            }
            else -> {
                // A null flag counts as off, so the first toggle turns it on.
                val isFilterEnabled = fragment.editMainModel.filterEnabled.value ?: false
                fragment.editMainModel.filterEnabled.value = !isFilterEnabled
                fragment.refreshFilter()
            }
        }
    }


    companion object {
        const val ACTION_APPLY = 0
        const val ACTION_TOGGLE = 1
        const val ACTION_ITEM = 2
    }
}
