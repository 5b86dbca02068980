/*
 * Carries out the button actions of the editor screens, with the int given at construction
 * choosing the branch. Each branch casts the untyped target to the screen type it expects, so a
 * mismatched pair throws ClassCastException. The crop, duration and speed branches write the
 * user's choice into the media source, unbind the video view from the editor and hand control back
 * to the main edit screen through the controller. The duration and speed branches also prepare the
 * view and commit the main model's changes. The other branches exit the activity, ask for delete
 * confirmation, forward a filter click, or return from the ratio screen.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import com.synerix.android.lib.media.editor.bean.Range
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.gles.util.RatioType
import com.synerix.android.recorder.base.ConfirmDialogFragment
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

/**
 * 此类监听编辑页面（各个 editor fragment 及 EditActivityExo）的点击事件，根据actionId判定是哪个页面
 */
class EditClickListener(
    private val target: Any,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 ->{

                val fragment = target as CropFragment

                    // Detaching the crop observer first keeps a late video-size update from
                    // resetting the crop view after the choice is saved.
                    fragment.cropObserver?.let { fragment.mainModel.videoSizeLiveData.removeObserver(it) }

                    fragment.controller?.let {

                        val rectF = it.cropView().getCropWindowRect()
                        // Falls back to 1 when no size has been published, which leaves the rect
                        // in raw units instead of fractions.
                        val videoWidth = fragment.mainModel.videoSizeLiveData.value?.first ?: 1
                        val videoHeight = fragment.mainModel.videoSizeLiveData.value?.second ?: 1
                        val tag = fragment.logTag
                        if (LogUtil.isLoggable(4)) {
                            val text = StringBuilders.buildLogLine(
                                "Thread[",
                                Thread.currentThread().name,
                                "]: ",
                                "method-> save click videoWidth: $videoWidth videoHeight: $videoHeight rectF: $rectF",
                                tag
                            )
                            if (LogUtil.saveLogs) {
                                RecLogger.appendLog(tag, text, LogUtil.logCache)
                            }
                            if (LogUtil.forwardToL) {
                                L.d(tag, text)
                            }
                        }
                        // Stored as fractions of the video size: a 1000x500 video with window
                        // 100,50,900,450 saves 0.1,0.1,0.9,0.9.
                        fragment.mediaSourceData?.cropRect = RectF(rectF.left * 1.0f / videoWidth, rectF.top * 1.0f / videoHeight, rectF.right * 1.0f / videoWidth, rectF.bottom * 1.0f / videoHeight)

                        // The ratio type is overwritten only when the crop model holds one.
                        fragment.cropModel.cropTypeLiveData.value?.run {
                            fragment.mediaSourceData?.ratioType = value as RatioType
                        }

                        fragment.viewRef?.get()?.let {
                            // Saving unbinds the view from the editor, whereas the cancel path in
                            // FragmentClickListener binds it.
                            fragment.mainModel.videoEdit.unbindView(
                                it,
                                fragment.mainModel
                            )
                        }
                        it.cropView().visibility = View.INVISIBLE
                        it.navigate(EditFragmentId.EDIT, null)

                    }

            }
            1 -> {

                val fragment = target as DurationFragment

                    fragment.modelLazy.value.loading.value = false

                    fragment.mainModel.mediaSource()?.let {
                        // The whole trimmed duration becomes one range starting at 0.
                        it.setRanges(mutableListOf(Range(0, fragment.editViewModel.maxDuration)))

                    }


                    fragment.viewRef?.get()?.let {
                        fragment.mainModel.videoEdit.unbindView(
                            it,
                            fragment.mainModel
                        )
                        // prepare runs before commitChanges, and both sit inside the null check,
                        // so neither runs when the view reference is gone, though navigation still
                        // happens.
                        it.prepare()
                        fragment.mainModel.commitChanges()
                    }

                    fragment.controller?.navigate(EditFragmentId.EDIT, null)

            }
            2 -> {

                val fragment = target as EditActivityExo

                    // Releases the editor and finishes only when canExitDirectly returns false;
                    // otherwise the click does nothing here.
                    if(!fragment.canExitDirectly()){
                        fragment.releaseEditor()

                        fragment.finish()

                    }

            }
            3 -> {
                val fragment = target as EditFragment

                // With a current source id, deletion must be confirmed through DeleteEditConfirm;
                // without one, the preview opens at the playback position.
                if (!TextUtils.isEmpty(fragment.mainModel.currentSourceId)) {
                    val childFragmentManager = fragment.childFragmentManager
                    val transaction = childFragmentManager.beginTransaction()
                    val dialog = ConfirmDialogFragment()
                    dialog.type = "delete_edit"
                    dialog.onConfirm = DeleteEditConfirm(fragment)
                    // Container id 0 adds the dialog without placing it in a layout, and
                    // commitAllowingStateLoss lets this run after state is saved, at the cost of
                    // losing the transaction on restore.
                    transaction.add(0, dialog, "confirm_dialog")
                    transaction.commitAllowingStateLoss()
                } else {
                    LogUtil.log("EditFragment") { "method->onViewCreated delete clicked without source, open preview" }
                    fragment.openPreview(fragment.mainModel.playbackControl.position, true)
                }

            }
            4 -> {

                val fragment = target as FilterFragment



                    // v!! throws if the click arrives with a null view.
                    fragment.mainModel.onFilterClick(v!!)

            }
            5 -> {

                val fragment = target as RatioFragment

                    fragment.viewRef?.get()?.let {
                        // Returning from the ratio screen binds the view rather than unbinding it.
                        fragment.mainModel.videoEdit.bindView(it, fragment.mainModel)
                    }

                    fragment.controller?.navigate(EditFragmentId.EDIT, null)

            }
            else -> {

                // Every actionId outside 0 to 5 lands here and expects a SpeedFragment.
                val fragment = target as SpeedFragment

                        fragment.modelLazy.value.loading.value = false

                        fragment.mainModel.mediaSource()?.let {
                            // The speed screen's resulting maxDuration becomes the source duration
                            // as a Long.
                            it.duration = fragment.editViewModel.maxDuration.toLong()
                        }

                        fragment.viewRef?.get()?.let {
                            fragment.mainModel.videoEdit.unbindView(
                                it,
                                fragment.mainModel
                            )
                            it.prepare()
                            fragment.mainModel.commitChanges()
                        }

                        fragment.controller?.navigate(EditFragmentId.EDIT, null)

            }
        }
    }
}
