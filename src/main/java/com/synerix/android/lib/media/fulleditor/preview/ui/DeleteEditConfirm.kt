package com.synerix.android.lib.media.fulleditor.preview.ui

/** Confirmed removal of the selected clip: it leaves the edit and the preview plays the others. */
class DeleteEditConfirm(private val fragment: EditFragment) : () -> Unit {
    override fun invoke() {
        val model = fragment.mainModel
        val edit = model.videoEdit
        val key = edit.findItemKey(model.currentSourceId) ?: return
        edit.editStore.concatItemList.remove(key)
        edit.editStore.itemDataMap.remove(key)
        // With the only clip gone, the preview and the list are left empty.
        val first = edit.getFirstMediaSource()
        first?.let { model.selectMedia(it) }
        fragment.viewRef?.get()?.editPlayer?.updateMediaSources(first?.id ?: "", edit.getAllMediaSourceData())
        fragment.mBinding.mediaList.adapter?.notifyDataSetChanged()
    }
}
