/*
 * Base class for video player screens that ties playback to the activity lifecycle and to app-wide
 * events in AppEvents. Subclasses supply the video uri and the pause and resume hooks. onResume
 * and onPause call those hooks after updating resumed and publishing the pause-resume event.
 * Setting pendingShare defers a share until the next onResume. Deleting, either directly or
 * through a request code 169 result, removes the media, records the uri in the shared video action
 * event and leaves the screen.
 */
package com.synerix.android.lib.media.editor.ui

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.media.bridge.AppEvents
import app.media.bridge.VideoActionWrap
import com.synerix.android.recorder.base.app.CAMERA_PAUSE_RESUME_EVENT
import com.synerix.android.recorder.base.app.VideoAction
import com.synerix.android.recorder.base.hideSystemUi
import com.synerix.android.recorder.base.hideSystemUiSticky
import com.synerix.android.recorder.storage.impl.MediaOperateImpl

abstract class VideoPlaybackActivity : BaseMediaPlayerActivity() {
  var resumed = false

  var pendingShare = false

  public override fun onResume() {
    super.onResume()
    resumed = true
    AppEvents.pauseResumeEvent.setValue(Pair(CAMERA_PAUSE_RESUME_EVENT.PAUSE, false))
    onResumePlayback()
    if (pendingShare) {
      pendingShare = false
      AppEvents.shareEvent.setValue(AppEvents.videoEvent(this, getVideoUri(), "video/*", "r_6_0video_player_share"))
    }
    // When flagEvent is true, it is reset with postValue, a bugHunter camera-error event is raised
    // and the screen closes right after resuming.
    if (AppEvents.flagEvent.value == true) {
      AppEvents.flagEvent.postValue(false)
      AppEvents.cameraErrorEvent.setValue(AppEvents.stringContextEvent(this, "bugHunter"))
      finish()
    }
  }

  public override fun onPause() {
    super.onPause()
    resumed = false
    AppEvents.pauseResumeEvent.setValue(Pair(CAMERA_PAUSE_RESUME_EVENT.RESUME, false))
    onPausePlayback()
  }

  abstract fun onPausePlayback()

  abstract fun onResumePlayback()

  public override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    // The flag is cleared only on a fresh start, not when the activity is recreated from saved
    // state.
    if (bundle == null) {
      AppEvents.flagEvent.setValue(false)
    }
  }

  /**
   * Only request code 169 returning RESULT_OK deletes the video; every other result just goes to
   * the superclass.
   */
  public final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 169 && resultCode == Activity.RESULT_OK) {
      deleteCurrentVideo()
    }
  }

  fun toggleLayoutVisibility(playCtnVisible: Boolean, autoHide: Boolean, contentPanel: LinearLayout) {
    // The panel is shown only when asked and it is GONE, and hidden only when not asked and it is
    // VISIBLE. An INVISIBLE panel is left as it is in either case.
    if (playCtnVisible || contentPanel.visibility != View.VISIBLE) {
      if (playCtnVisible && contentPanel.visibility == View.GONE) {
        contentPanel.visibility = View.VISIBLE
        if (autoHide) hideSystemUi(window)
      }
    } else {
      contentPanel.visibility = View.GONE
      hideSystemUiSticky(window)
    }
  }

  /**
   * The media is deleted and the uri merged into the shared events before onBackPressed leaves the
   * screen.
   */
  fun deleteCurrentVideo() {
    val videoUri = getVideoUri()
    MediaOperateImpl.deleteMedia(this, videoUri)
    Analytics.logEvent("r_5_1_1home_video_delete_del")
    mergeDeletedMediaForSample(videoUri)
    onBackPressed()
  }

  private fun mergeDeletedMediaForSample(uri: Uri) {
    val liveData = AppEvents.videoActionEvent
    if (liveData != null) {
      val current = liveData.value
      // Add/Trash already collect uris; an unset or missing action starts a new trash list
      when (current?.action) {
        // A uri already in the list is not added again, and the existing list is changed in place.
        VideoAction.Add, VideoAction.Trash -> if (current != null && !current.videoUris.contains(uri)) {
          current.videoUris.add(uri)
        }
        VideoAction.Unset, null -> liveData.value = VideoActionWrap(VideoAction.Trash, arrayListOf(uri))
        else -> {}
      }
    }
    // tagEvent is set on every call, whatever the action branch did.
    AppEvents.tagEvent.setValue(AppEvents.tagContextEvent(this, Any()))
  }

  abstract fun getVideoUri(): Uri
}
