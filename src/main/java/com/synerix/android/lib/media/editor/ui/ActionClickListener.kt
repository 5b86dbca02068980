/*
 * Routes clicks from several screens through one View.OnClickListener. The action code picks a
 * branch, and each branch casts view1 and view2 to the types it needs, so a mismatched pair throws
 * ClassCastException on click. The GIF branch keeps the adapter's list, the fragment's isNew and
 * needRefresh state and the Latest data in step before it starts the image editor. The
 * save-location branch blocks changes while a recording is active, and any code without its own
 * branch opens the bug hunter banner.
 */
package com.synerix.android.lib.media.editor.ui

import analytics.Analytics
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import banner.BugHunterBanner
import com.synerix.android.lib.media.fulleditor.main.gif.GifTabFragment
import com.synerix.android.lib.media.fulleditor.main.gif.MediaGifWrapper
import com.synerix.android.lib.media.fulleditor.main.mp3.MediaMp3Wrapper
import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabFragment
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.util.RecordDebugMonitor
import com.synerix.android.recorder.base.LatestDataMgr
import com.synerix.android.screen.recorder.ui.settings.StoragePickerDialog
import com.synerix.android.screen.recorder.ui.view.SaveLocationListPreference
import com.synerix.android.screen.recorder.ui.view.SaveLocationListPreference.SaveLocationUpdateCallback
import app.media.bridge.AppEvents
import housead.HouseAd
import capture.state.StateUtils
import toast.ToastUtils
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class ActionClickListener(private val action: Int, private val view1: Any, private val view2: Any) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                (view1 as HouseAd).show(view2 as MediaEditActivity)
            }
            1 -> {
                (view1 as GifTabFragment.GifViewHolder).apply {
                    (view2 as GifTabFragment).apply {
                        // If either binding variable is null, the click ends with no effect.
                        val geWrap = itemBinding.gifWrapper ?: return
                        val geState = itemBinding.gifState ?: return
                        // In selection mode a tap only toggles the item's selection by media id,
                        // and the editor is not opened.
                        if (geState.selectMode.get()) {
                            geState.toggleItem(geWrap.media.id)
                            return
                        }

                        // 设置内部标志位处理点击交给item处理的
                        isItemClickHandling = true
                        // 处理后续逻辑
                        if (geWrap.isNew) {
                            // The wrapper's isNew is cleared and copied onto the adapter entry
                            // with the same media id, and then only that row is redrawn. When no
                            // entry matches, indexOfFirst gives -1 and the adapter is left alone.
                            geWrap.isNew = false
                            (listBinding?.recyclerView?.adapter as? GifTabFragment.GifAdapter)?.let
                            l@{ gifAdapter ->
                                val position = gifAdapter.currentList.indexOfFirst {
                                    it as MediaGifWrapper
                                    it.media.id == geWrap.media.id
                                }
                                if (position < 0) return@l
                                (gifAdapter.currentList[position] as MediaGifWrapper).isNew =
                                    geWrap.isNew
                                gifAdapter.notifyItemChanged(position)
                            }
                        }
                        // The Latest entry keyed by the media URI string is removed on every tap
                        // outside selection mode, whether or not the item was new.
                        LatestDataMgr.removeLatest(geWrap.media.uri.toString())
                        isItemClickHandling = false

                        activity?.apply {
                            Analytics.logEvent("r_5_9_1home_gif_tap")
                            val intent = Intent(this, ImageEditActivity::class.java)
                            val realPos = adapterPosition
                            var itemPos = realPos

                            // Without a GifAdapter the click stops here, after the new flag and
                            // the Latest entry have already been updated.
                            val items = (listBinding?.recyclerView?.adapter as? GifTabFragment.GifAdapter)
                                ?.currentList ?: return
                            // Worked example: with view types [0, 1, 0, 1, 1] and a tap at adapter
                            // position 3, indices 0 to 3 are checked. Two of them have a type
                            // other than 1, so index 1 is sent. The clicked item itself is counted
                            // too. If adapterPosition is -1, the loop stops at once and -1 is
                            // sent.
                            var index = 0
                            run {
                                // items that are not of type 1 before the clicked one shift its index
                                items.forEach {
                                    it as MediaGifWrapper
                                    if (index > realPos) {
                                        return@run
                                    }
                                    if (it.viewType != 1) {
                                        itemPos -= 1
                                    }
                                    index += 1
                                }
                            }
                            intent.putExtra("index", itemPos)
                            intent.putExtra("gif", true)
                            // The editor is launched with request code 128, and needRefresh is
                            // cleared right after the launch.
                            startActivityForResult(intent, 128)
                            needRefresh = false
                        }
                    }
                }
            }
            2 -> {
                (view1 as Mp3TabFragment).apply {
                    (view2 as MediaMp3Wrapper).let { mp3Data ->
                        val context = requireContext()
                        AppEvents.shareEvent.setValue(
                            AppEvents.videoEvent(
                                context,
                                mp3Data.media.uri,
                                "audio/*",
                                "r_6_0video_player_share"
                            )
                        )
                    }
                }
            }
            3 -> {
                RecordDebugMonitor.handleDialogClick(view1 as DialogInterface, view2 as Activity)
            }
            // view1 must be a no-argument lambda. It runs first, and view2 is dismissed after it.
            4 -> {
                (view1 as () -> Unit).invoke()
                (view2 as androidx.appcompat.app.d_2).dismiss()
            }
            5 -> {
                (view1 as SaveLocationListPreference).apply {
                    val updateUiAction = view2 as () -> Unit
                    // Nothing happens until saveDirectory holds a value. While a recording is
                    // active the directory is not changed, and at most a warning appears.
                    if (saveDirectory.value != null) {
                        //check if hasOngoingRecording or not
                        if (StateUtils.isRecording(ScreenRecorder.exceptionState)) {
                            // Warnings are throttled through lastToastTime to gaps of more than
                            // 1000 ms. For example, taps at 0, 600 and 1200 ms show toasts only at
                            // 0 and 1200.
                            if (System.currentTimeMillis() - lastToastTime > 1000.toLong()) {
                                lastToastTime = System.currentTimeMillis()
                                ToastUtils.show(
                                    Toast.makeText(
                                        context,
                                        R.string.vidma_modify_config_warning,
                                        Toast.LENGTH_SHORT
                                    )
                                )
                            }
                        } else {
                            // When nothing is recording, a StoragePickerDialog is built with a
                            // callback that wraps updateUiAction.
                            StoragePickerDialog(
                                context,
                                SaveLocationUpdateCallback(
                                    updateUiAction
                                )
                            )
                        }
                    }
                }
            }
            else -> {
                // The cast only checks view1's type. The banner is opened through BugHunterBanner
                // with the container's context.
                view1 as BugHunterBanner
                val container = view2 as ViewGroup
                Analytics.logEvent("setting_bug_hunter_banner_tap")
                BugHunterBanner.openBugHunter(container.context)
            }
        }
    }
}
