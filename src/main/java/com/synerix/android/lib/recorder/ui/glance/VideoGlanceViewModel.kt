/*
 * Backs the recording result screen: it holds the shown recording and turns each button tap into
 * analytics events and app-wide AppEvents signals for other screens to act on. The handlers read
 * the recording from currentBean, which singleVideo and recorderBean only wrap, so setting either
 * of them updates what a bound layout shows. Delete, edit and play clear the recording's new-video
 * mark through LatestDataMgr, dismiss the recorder notification and then finish the hosting
 * Activity. The progress, closeEvent, creatingFinishedEvent and viewHasCreated members are only
 * held here; nothing in this class sets them.
 */
package com.synerix.android.lib.recorder.ui.glance

import com.synerix.android.recorder.base.RRemoteConfigUtil
import android.app.Activity
import android.view.View
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.Analytics
import app.media.bridge.AppEvents
import appstate.AppState
import app.media.bridge.EditBean
import app.media.bridge.VideoActionWrap
import event.EventValue
import event.SingleEvent
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.ui.controller.notification.NotifyController
import com.synerix.android.recorder.base.ConfirmDialogFragment
import com.synerix.android.recorder.base.LatestDataMgr
import com.synerix.android.recorder.base.app.RecorderBean
import com.synerix.android.recorder.base.app.VideoAction
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import utils.AppUtils
import video.glance.VideoGlanceModel
import java.lang.ref.WeakReference

class VideoGlanceViewModel : ViewModel() {

    // 设置页面点进来
    var reportFromSetting = false

    /**
     * This is the single source for the shown recording, held in an ObservableField so that a
     * data-bound layout sees each change.
     */
    val currentBean = ObservableField<RecorderBean>()

    val uriList = ArrayList<Any>()

    /** The recording was made for the bug hunter (its result screen reports under its own events). */
    var fromBugHunter = false

    /** Raised once the creating step and the save result are both done. */
    val creatingFinishedEvent = MutableLiveData<SingleEvent<Boolean>>()

    /** One of the two (the creating step, the save result) is done already. */
    var viewHasCreated = false

    /** The creating step ended: its progress is full and its interstitial, if any, closed. */
    val closeEvent = MutableLiveData<SingleEvent<Boolean>>()

    /** The creating step's progress, 0 to 100. */
    val progress = MutableLiveData(0)

    /** The one recording that the screen shows; the buttons act on it. */
    var singleVideo: RecorderBean?
        get() = currentBean.get()
        set(value) = currentBean.set(value)

    /**
     * This is a read-only alias of singleVideo, and therefore of currentBean.
     */
    val recorderBean get() = singleVideo

    /** Several recordings (a split or region recording), framed by a spacer item on each side. */
    val multiVideos = ArrayList<VideoGlanceModel>()

    /**
     * Callers get a read-only List, but it is the same instance as multiVideos, so later changes
     * to multiVideos show through.
     */
    val videos: List<VideoGlanceModel> get() = multiVideos

    /**
     * The tag event carries the view's context, and finish is skipped when that context is not an
     * Activity.
     */
    fun onCloseClicked(view: View) {
        AppEvents.tagEvent.setValue(AppEvents.tagContextEvent(view.context, Any()))
        (view.context as? Activity)?.finish()
    }

    /**
     * A tap only opens a confirm dialog; the deletion itself runs in onConfirm. The view's context
     * must be a FragmentActivity, or the cast below throws ClassCastException.
     */
    fun onDeleteBtnClicked(view: View) {
        val bean = currentBean.get()
        if (bean != null) {
            // confirm dialog
            view.context.let {
                it as FragmentActivity
                it.supportFragmentManager.beginTransaction().apply {
                    // Container id 0 adds the dialog without placing it in any view, and it is
                    // tagged "confirm_dialog".
                    add(
                        0,
                        ConfirmDialogFragment().apply {
                            type = "video"
                            onConfirm = {
                                NotifyController.dismissNotification(view.context.applicationContext)
                                val activity = view.context as? BaseVideoGlanceActivity
                                if (activity != null) {
                                    val name = bean.uri
                                    // The flag is read from activity.viewModel(), not from this
                                    // instance.
                                    if (activity.viewModel().reportFromSetting) {
                                        Analytics.logEvent("setting_report_result_del")
                                    } else {
                                        Analytics.onEvent("r_5_1_1home_video_delete_del") {
                                            putString("from", ScreenRecorder.triggerEvent)
                                        }
                                    }
                                    // The file is deleted first, and then its new-video mark is
                                    // cleared under the URI's string form.
                                    MediaOperateImpl.deleteVideos(activity, listOf(name))
                                    LatestDataMgr.removeNewVideo(name.toString())
                                    // report delete action
                                    val actionEvent = AppEvents.videoActionEvent
                                    // The delete is merged into the pending video action. For
                                    // Share or MotionGIF the URI is appended once: pending Share
                                    // [a], deleting b, gives Share [a, b]. With no action or a
                                    // Trash action, the value is replaced: pending Trash [a],
                                    // deleting b, gives Trash [b]. Any other action is left as it
                                    // is.
                                    if (actionEvent != null) {
                                        val actionVal = actionEvent.value
                                        when (actionVal?.action) {
                                            VideoAction.Share, VideoAction.MotionGIF -> {
                                                // The list is changed in place and no setValue
                                                // follows, so observers are not told about this add.
                                                val videoUris = actionVal!!.videoUris
                                                if (!videoUris.contains(name)) {
                                                    videoUris.add(name)
                                                }
                                            }
                                            VideoAction.Trash, null -> {
                                                actionEvent.setValue(
                                                    VideoActionWrap(
                                                        VideoAction.Trash,
                                                        arrayListOf(name)
                                                    )
                                                )
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                    // The tag event is sent and then the screen closes, the same
                                    // order as onCloseClicked.
                                    AppEvents.tagEvent.setValue(AppEvents.tagContextEvent(activity, Any()))
                                    activity.finish()
                                }
                            }
                        },
                        "confirm_dialog"
                    )
                }.commit()
            }
        }
        // r_3_5record_result_del
        Analytics.onEvent("r_3_5record_result_del") {
            // This event is logged on every tap, before any confirmation and even when no
            // recording is shown.
            putString("from", ScreenRecorder.triggerEvent)
        }
    }

    /** Deletes the shown recording once the user has confirmed it, and closes the screen. */
    fun onDeleteBtnClicked(activity: Activity) {
        // Nothing happens when no recording is shown. Unlike the View overload, this one shows no
        // dialog and does not touch videoActionEvent or tagEvent.
        val uri = currentBean.get()?.uri ?: return
        NotifyController.dismissNotification(activity.applicationContext)
        MediaOperateImpl.deleteVideos(activity, listOf(uri))
        LatestDataMgr.removeNewVideo(uri.toString())
        Analytics.onEvent("r_3_5record_result_del") { putString("from", ScreenRecorder.triggerEvent) }
        activity.finish()
    }

    fun onEditBtnClicked(view: View) {
        // Only an isVip value of true counts as subscribed; null or false takes the edit path.
        // Subscribers share the video instead and the screen stays open.
        val isSubs = (AppState.isVip.value == true)
        if (isSubs) {
            val recorderBean = currentBean.get() ?: return
            Analytics.logEvent("r_5_1_3home_video_share_tap")
            // report share action
            AppEvents.shareEvent.setValue(AppEvents.videoEvent(view.context, recorderBean.uri, "video/*", "r_5_1_3home_video_share_succ"))
        } else {
            // dismiss notify
            NotifyController.dismissNotification(view.context.applicationContext)
            val currentBean = currentBean.get()
            if (currentBean != null) {
                LatestDataMgr.removeNewVideo(currentBean.uri.toString())
                // The remote flag picks the edit channel: "edit_entrance_activity" when true, null
                // otherwise.
                val entranceName = if (RRemoteConfigUtil.remoteConfig().getBoolean("goto_home_after_edit")) {
                    "edit_entrance_activity"
                } else {
                    null
                }
                val name = EditBean(currentBean.uri, "return_homepage_record_saved", channel = entranceName, isFromVideoGlance = true)
                // The context travels in a WeakReference, so whatever holds this event does not
                // keep the finishing Activity alive.
                AppEvents.mp3Event.setValue(
                    EventValue(
                        WeakReference(view.context) to name
                    )
                )
            }
            // This event is logged and the screen finishes even when no recording is shown.
            Analytics.onEvent("r_3_5record_result_edit") {
                putString("from", ScreenRecorder.triggerEvent)
            }
            (view.context as? Activity)?.finish()
        }
    }

    fun onPlayBtnClicked(view: View) {
        val recorderBean = currentBean.get() ?: return
        LatestDataMgr.removeNewVideo(recorderBean.uri.toString())
        NotifyController.dismissNotification(view.context.applicationContext)
        // postValue hands the play request to observers on a later main-thread pass, not during
        // this call, so it arrives after the finish below has been requested.
        AppEvents.recorderEvent.postValue(AppEvents.recorderContextEvent(view.context, recorderBean))
        // Screens opened from settings log the settings event, while the others log the result
        // event with its trigger source.
        if (reportFromSetting) {
            Analytics.logEvent("setting_report_result_play")
        } else {
            Analytics.onEvent("r_3_5record_result_play") {
                putString("from", ScreenRecorder.triggerEvent)
            }
        }
        (view.context as? Activity)?.finish()
    }

}
