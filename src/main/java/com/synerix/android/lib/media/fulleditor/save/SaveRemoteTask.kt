/*
 * Runnable whose task code picks one of several unrelated jobs run on whatever thread posts it.
 * Task 0 abandons an export that is in progress and notifies its waiters. Task 1 reports an
 * analytics event. Task 2 reveals the skip control on the countdown floating window. Task 3 caches
 * the app's storage directories on ToastUtils. Any other value calls VungleThreadPoolExecutor.c().
 */
package com.synerix.android.lib.media.fulleditor.save

import analytics.Analytics as EventReporter
import android.os.Environment
import android.view.View
import android.widget.TextView
import android.widget.Toast
import appcontext.AppContextHolder
import com.synerix.android.lib.media.editor.save.ExportResult
import com.synerix.android.lib.recorder.core.v2.MediaCodecEngineV2
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import com.synerix.android.lib.recorder.ui.controller.floating.view.CountdownWinView
import com.synerix.android.recorder.base.ad.AppLifeCycleAgent
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor
import utils.ToastUtils
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

internal class SaveRemoteTask(private val task: Int) : Runnable {

    override fun run() {
        when (task) {
            0 -> {
                // Task 0 does nothing unless an export is marked as running.
                if (SaveRemote.exporting) {
                    // Iterates over a snapshot array, so callbacks may change pendingEvents
                    // without affecting this loop; each waiter gets an empty ExportResult.
                    SaveRemote.pendingEvents.toTypedArray().forEach {
                        it.onResult(ExportResult())
                    }
                    // Resets the shared export state, so a later export starts at zero progress
                    // with no leftover parameters.
                    SaveRemote.progress = 0
                    SaveRemote.exporting = false
                    SaveRemote.saveParams = null
                    // The failure toast is shown only while the app is in the background; a null
                    // appContext skips it.
                    if (!AppLifeCycleAgent.isForeground()) {
                        SaveRemote.appContext?.let {
                            val toast = Toast.makeText(it, it.getString(R.string.result_save_finish_fail), Toast.LENGTH_LONG)
                            ToastUtils.show(toast)
                        }
                    }
                }
            }
            1 -> {
                val tag = MediaCodecEngineV2.TAG
                // Task 1 only reports the start_next_fail event.
                EventReporter.report("start_next_fail")
            }
            2 -> {
                val view = FloatWin.CountdownWin.controller?.view
                val v = view as? CountdownWinView
                // Task 2 does nothing unless the countdown controller exists and its view is a
                // CountdownWinView.
                if (v != null) {
                    v.findViewById<TextView>(R.id.tvSkipCountdown).visibility = View.VISIBLE
                    v.update()
                }
            }
            3 -> {
                val ctx = AppContextHolder.get()
                // Each getter can return null when external storage is unavailable, so these
                // fields may hold null.
                ToastUtils.externalFilesDir = ctx.getExternalFilesDir(null)
                ToastUtils.moviesDir = ctx.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                ToastUtils.musicDir = ctx.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
                ToastUtils.externalCacheDir = ctx.externalCacheDir
            }
            else -> VungleThreadPoolExecutor.c()
        }
    }
}
