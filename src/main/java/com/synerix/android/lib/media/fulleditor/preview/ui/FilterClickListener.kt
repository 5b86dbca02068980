package com.synerix.android.lib.media.fulleditor.preview.ui

import android.view.View
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId

/**
 * ACTION_APPLY leaves the filter screen; any other type toggles the filter.
 */
class FilterClickListener(private val fragment: FilterFragment, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            ACTION_APPLY -> {
                // The view is unbound from the editor before navigating back to EDIT.
                fragment.playerRef?.get()?.let {
                    fragment.editMainModel.mediaEditor
                        .unbindView(it, fragment.editMainModel)
                }
                fragment.controller?.navigate(EditFragmentId.EDIT, null)
            }
            else -> {
                // A null value counts as off, so the first toggle turns the filter on.
                val isFilterEnabled = fragment.editMainModel.filterEnabled.value ?: false
                fragment.editMainModel.filterEnabled.value = !isFilterEnabled
                fragment.refreshFilter()
            }
        }
    }


    companion object {
        const val ACTION_APPLY = 0
    }
}
