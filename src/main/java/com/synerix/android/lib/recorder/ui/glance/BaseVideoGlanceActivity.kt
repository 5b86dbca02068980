/*
 * Extension functions that run on a BaseVideoGlanceActivity. processIntentRecorders checks each
 * recorded video's uri for a video track and, when the track is missing, scans the file's MP4
 * boxes and reports which key boxes were found. setupVideoSeek seeks to a saved position and then
 * counts currentPosition forward in 50 ms steps until the first five seconds have been covered. It
 * quits early if the activity swaps its video view. willShowRatingIfNeeded opens the rating page
 * in a fresh task after a short delay.
 */
package com.synerix.android.lib.recorder.ui.glance

import analytics.Analytics

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor

import com.synerix.android.recorder.base.RRemoteConfigUtil

import com.synerix.android.media.player.IMediaPlayer
import com.synerix.android.player.VidmaVideoViewImpl
import com.synerix.android.recorder.base.app.RecorderBean

import java.io.FileInputStream

import kotlin.jvm.internal.Ref
import kotlin.math.min

import kotlinx.coroutines.delay

import mp4box.BoxPaths
import mp4box.MoovBox
import mp4box.MvhdBox
import mp4file.Mp4DataSource
import mp4scan.BoxScanner
import params.BoxLostParamsBuilder
import utils.AppUtils
import files.FileUtils

suspend fun BaseVideoGlanceActivity.processIntentRecorders(recorderBeans: ArrayList<RecorderBean>) {
    // Iterates over a snapshot, so changes to recorderBeans during the loop don't affect which
    // items are checked.
    for (data in recorderBeans.toList()) {
        val uri = data.uri
        if (RRemoteConfigUtil.getRemoteConfig().getBoolean("check_audio_video_sync")) {
            try {
                // The sync check is diagnostic only, and any failure in it is ignored so the track
                // check still runs.
                checkAudioVideoSync(uri)
            } catch (e: Exception) {
            }
        }

        var parcelFileDescriptor: ParcelFileDescriptor? = null
        val hasVideoTrack = try {
            // A null descriptor means the uri can't be opened, which counts as no video track
            // without creating a retriever.
            parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r")
            if (parcelFileDescriptor == null) {
                false
            } else {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                try {
                    mediaMetadataRetriever.setDataSource(this, uri)
                    val metadata =
                        mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)
                    // A missing key gives null, which also yields false.
                    metadata == "yes"
                } finally {
                    runCatching { mediaMetadataRetriever.release() }
                }
            }
        } catch (e: Exception) {
            false
        } finally {
            runCatching { parcelFileDescriptor?.close() }
        }
        if (!hasVideoTrack) {
            Analytics.logEvent("dev_invalid_video")
            // Report which of the essential MP4 boxes are present in the broken file
            val moovValid = Ref.BooleanRef()
            val ftypFound = Ref.BooleanRef()
            val mdatFound = Ref.BooleanRef()
            var dataSource: Mp4DataSource? = null
            try {
                dataSource = Mp4DataSource(
                    FileInputStream(FileUtils.uriToFile(uri)).channel
                )
                // The three flags start false and stay false for boxes never met; if the scan or a
                // cast throws, the flags reached so far are still reported.
                for (box in BoxScanner.scan(dataSource)) {
                    val type = box.header.type
                    if ("moov" == type) {
                        val moov = box.parse(dataSource) as MoovBox
                        // moov counts as valid only when it has children and its first mvhd
                        // reports a positive duration, so a moov with a zero-length movie is
                        // reported as lost.
                        moovValid.element = if (moov.getChildBoxes() != null) {
                            (BoxPaths.findBoxes(
                                moov,
                                MvhdBox::class.java,
                                "mvhd"
                            ).firstOrNull() as MvhdBox).duration > 0L
                        } else {
                            false
                        }
                    }
                    if ("ftyp" == type) {
                        ftypFound.element = true
                    }
                    if ("mdat" == type) {
                        mdatFound.element = true
                    }
                }
            } catch (e2: Exception) {
                e2.printStackTrace()
            } finally {
                dataSource?.close()
            }
            Analytics.logEventWithParams(
                "dev_invalid_video_box_lost",
                BoxLostParamsBuilder(ftypFound, 4, mdatFound, moovValid)
            )
        }
    }
}

suspend fun BaseVideoGlanceActivity.setupVideoSeek(
    videoView: VidmaVideoViewImpl,
    player: IMediaPlayer,
) {
    val endMillis = 5000
    val duration = videoView.duration

    // Clamping keeps a stale position from pointing past the end of a shorter video.
    currentPosition = min(currentPosition, duration)
    if (currentPosition > 0) {
        player.seekTo(currentPosition)
    }
    val sleepStepMills = 50
    // For example, with duration 12000 and position 3000 this gives 2000, or 40 steps of 50 ms; a
    // position past 5000 makes it negative, so the loop is skipped and the preview finishes at
    // once.
    var remainingMills = min(endMillis, duration) - currentPosition

    // The view's hash code marks the view this run started with, and without a view there is
    // nothing to preview.
    val tmpSceneHashCode = currentVideoView?.hashCode() ?: return
    // Stop as soon as the activity's video view has been replaced
    while (remainingMills > 0) {
        val currentView = currentVideoView ?: break
        if (tmpSceneHashCode != currentView.hashCode()) {
            // A replaced view returns without finishPreview, leaving the new view's preview
            // untouched.
            return
        }
        delay(sleepStepMills.toLong())
        remainingMills -= sleepStepMills
        currentPosition = min(currentPosition + sleepStepMills, duration)
    }
    // Reached both when the window runs out and when the view became null; in the null case the
    // call does nothing.
    currentVideoView?.finishPreview()
}

private suspend fun BaseVideoGlanceActivity.willShowRatingIfNeeded() {
    val duration = 500L
    delay(duration)

    val intentR = Intent(this, GlanceRateActivity::class.java)
    // NEW_TASK together with CLEAR_TASK starts the rating page as the only activity in its task.
    intentR.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intentR.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    this.startActivity(intentR)
}
