/*
 * Handles leaving the crop, edit, filter and ratio screens, with the branch chosen by the actionId
 * passed in. The crop and filter branches bind the video view to the editor again and return to
 * the main edit screen. The crop branch also detaches its size observer and hides the crop view.
 * The edit branch switches the editor into the rotate state and reapplies the current media source
 * to the fragment. The ratio branch lets the current edit state refresh the view before navigating
 * back, and any id above 2 is treated as the ratio screen.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.view.View
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.preview.manager.MediaAction
import edit.preview.MediaEditState

class FragmentClickListener(
    private val fragment: BaseEditFragment,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 ->{
                (fragment as CropFragment).apply {

                    // Shadows the outer fragment property with the cast screen, so the calls below
                    // use the typed instance.
                    val fragment = this
                    // Removed first so a later size update can't reset and re-show the crop view
                    // after leaving.
                    cropObserver?.let { mainModel.videoSizeLiveData.removeObserver(it) }

                    fragment.controller?.let { controller ->

                        fragment.viewRef?.get()?.let {
                            fragment.mainModel.videoEdit.bindView(
                                it,
                                fragment.mainModel
                            )

                        }

                        controller.cropView().visibility = View.INVISIBLE

                        controller.navigate(EditFragmentId.EDIT, null)

                    }
                }

            }
            1 ->{
                (fragment as EditFragment).apply {

                    val fragment = this


                        val videoView = fragment.viewRef?.get()
                        if (videoView != null){
                            // The state is switched to ROTATE before it is read back, so
                            // onEditStateChanged runs on the rotate state.
                            fragment.mainModel.videoEdit.setEditState(MediaAction.ROTATE)
                            val editState = fragment.mainModel.videoEdit.editState as MediaEditState?
                            editState?.onEditStateChanged(
                                videoView,
                                fragment.mainModel
                            )
                            // The source refresh is skipped along with everything else when
                            // viewRef is empty.
                            fragment.mainModel.mediaSource()?.let {
                                fragment.applyMediaSource(it)
                            }

                        }

                }
            }
            2 -> {
                (fragment as FilterFragment).apply {

                    val fragment = this

                    fragment.viewRef?.get()?.let {
                        fragment.mainModel.videoEdit.bindView(it, fragment.mainModel)
                    }

                    fragment.controller?.navigate(EditFragmentId.EDIT, null)
                }

            }
            else -> {
                (fragment as RatioFragment).apply {

                    val fragment = this


                    val videoView = fragment.viewRef?.get()
                    if (videoView != null){
                        val editState = fragment.mainModel.videoEdit.editState as MediaEditState?
                        editState?.onEditStateChanged(
                            videoView,
                            fragment.mainModel
                        )
                    }
                    // Navigates back even when the view reference is gone.
                    fragment.controller?.navigate(EditFragmentId.EDIT, null)

                }
            }
        }
    }
}
