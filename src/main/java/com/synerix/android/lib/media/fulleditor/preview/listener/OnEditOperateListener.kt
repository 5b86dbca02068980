package com.synerix.android.lib.media.fulleditor.preview.listener

import android.view.ViewGroup
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import editdata.SwapParams
import editor.EditFragmentController

/** The editor screen as its panels see it: it swaps the panel shown and lends them its views. */
interface OnEditOperateListener : EditFragmentController {
    fun onFragmentSwap(fragmentId: EditFragmentId, params: SwapParams?)

    fun getCropImageView(): CustomCropView

    fun getSubtitleStyleContainer(): ViewGroup

    fun cropView() = getCropImageView()

    override fun openFragment(id: EditFragmentId, params: Any?) = onFragmentSwap(id, params as? SwapParams)
}
