/*
 * Plays one background track on a looping Android MediaPlayer and keeps its own musicState,
 * because the MediaPlayer gives no state that can be read back. prepare builds a fresh player each
 * time and prepares it asynchronously. Requests made before the player is ready are held in
 * pendingSeekPosition, resumeAfterSeek and startWhenPrepared, and the prepared and seek-complete
 * listeners act on them later. Callers should call prepare before start; start in any other state
 * prepares again with the stored bgmInfo. A call made in the wrong state only writes an error log
 * and never throws.
 */
package com.synerix.android.lib.media.fulleditor.music

import android.content.Context
import android.media.MediaPlayer
import com.synerix.android.recorder.base.RecLogger
import android.util.Log

import com.synerix.android.lib.media.editor.data.BGMInfo
import com.synerix.android.recorder.log.L
import com.google.firebase.crashlytics.FirebaseCrashlytics

import com.synerix.android.recorder.base.RecLogger as LogUtils

import com.synerix.android.recorder.base.RecLogger as LogHelper

class MusicPlayer(private val context: Context) {

    /**
     * Kept so that start can prepare the same track again after a stop or an error.
     */
    private var bgmInfo: BGMInfo? = null

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Set by start and read in the prepared listener, which may run on another thread; that is why
     * it is volatile.
     */
    @Volatile
    private var startWhenPrepared: Boolean = false

    var musicState: MusicState = MusicState.IDLE
        private set

    /**
     * A seek asked for before the player was ready; the prepared listener applies it once and
     * resets it to 0, so a request for position 0 is never held.
     */
    private var pendingSeekPosition: Int = 0

    /**
     * True while a seek has paused playback that should go on once the seek completes; pause,
     * resume and stop clear it.
     */
    private var resumeAfterSeek: Boolean = false

    enum class MusicState {
        IDLE, PREPARED, PLAYING, PAUSE, RELEASE, ERROR
    }

    companion object {
        private const val TAG = "MusicPlayer"
    }

    /**
     * A null bgmInfo or uri leaves the player released and IDLE. Otherwise the old player is torn
     * down and a new one is built, so a callback from the old player can never change the new
     * state.
     */
    fun prepare(bgmInfo: BGMInfo?, bgmPath: String?) {
        this.bgmInfo = bgmInfo
        if (bgmInfo == null || bgmInfo.uri == null) {
            stop(false)
            resetState()
            return
        }
        if (LogUtils.isLoggable(Log.INFO)) {
            val log = "Thread[${Thread.currentThread().name}]: method->prepare $bgmInfo"
            Log.i(TAG, log)
            if (LogUtils.isCollectEnabled) {
                RecLogger.appendLog(TAG, log, LogUtils.collectedLogs)
            }
            if (LogUtils.isRecorderLogEnabled) {
                L.i(TAG, log)
            }
        }
        // RELEASE guards the short span while the old player is stopped; resetState below moves
        // the state to IDLE.
        musicState = MusicState.RELEASE
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
        } catch (e: Throwable) {
            // Failures of the old player are ignored
        }
        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener {
            // Ignores a late callback from a player that a later prepare has already replaced.
            if (mediaPlayer !== player) return@setOnPreparedListener
            musicState = MusicState.PREPARED
            val seek = pendingSeekPosition
            pendingSeekPosition = 0
            // Runs in PREPARED, so this seekTo seeks straight away and does not pause; resume and
            // start below then start playback. Once playback has begun, start returns early.
            if (seek != 0) seekTo(seek)
            val resume = resumeAfterSeek
            resumeAfterSeek = false
            if (resume) resume()
            if (startWhenPrepared) {
                startWhenPrepared = false
                start()
            }
        }
        player.setOnInfoListener(MusicPlayerInfoListener())
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        player.setOnErrorListener { _, _, _ ->
            musicState = MusicState.ERROR
            true
        }
        player.setOnSeekCompleteListener {
            // Resume the playback that seekTo paused
            if (resumeAfterSeek) {
                // If the player was released or failed while the seek was running, the flag stays
                // set and only a log is written.
                if (musicState == MusicState.PREPARED || musicState == MusicState.PAUSE || musicState == MusicState.PLAYING) {
                    resume()
                } else {
                    LogUtils.error(TAG) { "method->start() action: start curState: $musicState targetStateScope: PREPARED , PAUSE , PLAYING" }
                }
            }
        }
        try {
            mediaPlayer!!.run {
                // resetState is this class's method; reset, setDataSource and the other calls
                // resolve to the MediaPlayer receiver.
                resetState()
                reset()
                isLooping = true
                setDataSource(context, bgmInfo.uri!!)
                setVolume(bgmInfo.volume, bgmInfo.volume)
                prepareAsync()
            }
        } catch (e: Exception) {
            // On failure the state stays IDLE and the player stays held, so a later start prepares
            // again.
            LogHelper.log(TAG) { "path: ${bgmInfo.uri} bgmPath: $bgmPath" }
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun resetState() {
        if (LogUtils.isLoggable(Log.INFO)) {
            val log = "Thread[${Thread.currentThread().name}]: method->resetState"
            Log.i(TAG, log)
            if (LogUtils.isCollectEnabled) {
                RecLogger.appendLog(TAG, log, LogUtils.collectedLogs)
            }
            if (LogUtils.isRecorderLogEnabled) {
                L.i(TAG, log)
            }
        }
        musicState = MusicState.IDLE
        startWhenPrepared = false
    }

    /**
     * Outside PREPARED, PLAYING and PAUSE the position is stored for the prepared listener. In
     * PLAYING, playback is paused first, and the seek-complete listener resumes it.
     */
    fun seekTo(validSeek: Int) {
        if (LogUtils.isLoggable(Log.INFO)) {
            val log = "Thread[${Thread.currentThread().name}]: method->seekTo"
            Log.i(TAG, log)
            if (LogUtils.isCollectEnabled) {
                RecLogger.appendLog(TAG, log, LogUtils.collectedLogs)
            }
            if (LogUtils.isRecorderLogEnabled) {
                L.i(TAG, log)
            }
        }
        if (!isMusicPlayerInValidState()) {
            pendingSeekPosition = validSeek
            handleErrorState(
                targetStateScope = listOf(
                    MusicState.PAUSE, MusicState.PLAYING, MusicState.PREPARED
                ), action = "seekto"
            )
            return
        }
        if (musicState == MusicState.PLAYING) {
            resumeAfterSeek = true
            pausePlaying(true)
        }
        mediaPlayer?.run {
            val dur = duration
            // Inside run this seekTo is MediaPlayer's. The position wraps around the track length:
            // duration 30000 and seek 45000 give 15000. When the duration is 0 or less, the
            // divisor is 1 and the player seeks to 0.
            seekTo(validSeek % if (dur > 0) dur else 1)
        }

    }

    fun pause(withError: Boolean) {
        if (LogUtils.isLoggable(Log.INFO)) {
            val log = "Thread[${Thread.currentThread().name}]: method->pause"
            Log.i(TAG, log)
            if (LogUtils.isCollectEnabled) {
                RecLogger.appendLog(TAG, log, LogUtils.collectedLogs)
            }
            if (LogUtils.isRecorderLogEnabled) {
                L.i(TAG, log)
            }
        }
        // Clearing the flag stops a seek that is still running from restarting playback after this
        // pause.
        resumeAfterSeek = false
        pausePlaying(withError)
    }

    /**
     * Only PLAYING can be paused; in any other state nothing changes, and a log is written only
     * when withError is true.
     */
    private fun pausePlaying(withError: Boolean) {
        if (musicState == MusicState.PLAYING) {
            musicState = MusicState.PAUSE
            mediaPlayer?.pause()
        } else if (withError) {
            handleErrorState(listOf(MusicState.PLAYING), "pause")
        }
    }

    fun stop(withError: Boolean) {
        if (LogUtils.isLoggable(Log.INFO)) {
            val log = "Thread[${Thread.currentThread().name}]: method->stop"
            Log.i(TAG, log)
            if (LogUtils.isCollectEnabled) {
                RecLogger.appendLog(TAG, log, LogUtils.collectedLogs)
            }
            if (LogUtils.isRecorderLogEnabled) {
                L.i(TAG, log)
            }
        }
        resumeAfterSeek = false
        pendingSeekPosition = 0
        // In IDLE or RELEASE nothing is stopped; a player that is still held is only released.
        // The error log is written only when withError is true.
        if (musicState != MusicState.IDLE && musicState != MusicState.RELEASE) {
            // Returning here skips the error log, because a player that was active is an expected
            // thing to stop.
            musicState = MusicState.RELEASE
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
            return
        }
        mediaPlayer?.release()
        mediaPlayer = null
        if (withError) {
            handleErrorState(
                listOf(
                    MusicState.PREPARED, MusicState.PLAYING, MusicState.PAUSE, MusicState.ERROR
                ), "stop"
            )
        }
    }

    /**
     * PREPARED or PAUSE starts at once. Any other state, except PLAYING, prepares the stored track
     * again.
     */
    fun start() {
        if (LogUtils.isLoggable(Log.INFO)) {
            val log = "Thread[${Thread.currentThread().name}]: method->start"
            Log.i(TAG, log)
            if (LogUtils.isCollectEnabled) {
                RecLogger.appendLog(TAG, log, LogUtils.collectedLogs)
            }
            if (LogUtils.isRecorderLogEnabled) {
                L.i(TAG, log)
            }
        }
        if (musicState == MusicState.PLAYING) return
        if (musicState == MusicState.PREPARED || musicState == MusicState.PAUSE) {
            musicState = MusicState.PLAYING
            mediaPlayer?.start()
        } else {
            bgmInfo?.let {
                LogUtils.error(TAG) { "method->start() action: start curState: $musicState targetStateScope: PREPARED or PAUSE" }

                prepare(it, null)
                // Set after prepare because prepare's resetState clears it; the prepared listener
                // then calls start.
                startWhenPrepared = true
            } ?: run {
                LogUtils.error(TAG) { "method->start() bgmInfo is null" }
            }
        }
    }

    /**
     * Starts playback from PAUSE or PREPARED; any other state only writes a log.
     */
    fun resume() {
        if (LogUtils.isLoggable(Log.INFO)) {
            val log = "Thread[${Thread.currentThread().name}]: method->resume state: $musicState"
            Log.i(TAG, log)
            if (LogUtils.isCollectEnabled) {
                RecLogger.appendLog(TAG, log, LogUtils.collectedLogs)
            }
            if (LogUtils.isRecorderLogEnabled) {
                L.i(TAG, log)
            }
        }
        resumeAfterSeek = false
        if (musicState == MusicState.PAUSE || musicState == MusicState.PREPARED) {
            musicState = MusicState.PLAYING
            mediaPlayer?.start()
        } else {
            handleErrorState(listOf(MusicState.PAUSE), "resume")
        }
    }

    /**
     * Writes a log only; the state never changes here.
     */
    private fun handleErrorState(targetStateScope: List<MusicState>, action: String) {
        if (!targetStateScope.contains(musicState)) {
            LogUtils.error(TAG) { "method->handleErrorState targetStateScope: $targetStateScope action: $action curState: $musicState" }
        }
    }

    /**
     * These are the states in which the MediaPlayer has been prepared and may seek.
     */
    private fun isMusicPlayerInValidState(): Boolean {
        if (LogUtils.isLoggable(Log.DEBUG)) {
            val log = "Thread[${Thread.currentThread().name}]: method->isMusicPlayerInValidState musicPlayState:$musicState"
            Log.d(TAG, log)
            if (LogUtils.isCollectEnabled) {
                RecLogger.appendLog(TAG, log, LogUtils.collectedLogs)
            }
            if (LogUtils.isRecorderLogEnabled) {
                L.d(TAG, log)
            }
        }
        return musicState == MusicState.PREPARED || musicState == MusicState.PLAYING || musicState == MusicState.PAUSE
    }

    /** The music's volume (0..1) while it plays. */
    fun setVolume(volume: Float) {
        // Only the current player changes. prepare sets bgmInfo.volume on each new player, so this
        // level lasts only until the next prepare.
        mediaPlayer?.setVolume(volume, volume)
    }

    /**
     * Reads the tracked state rather than asking the MediaPlayer.
     */
    fun isPlaying(): Boolean {
        return musicState == MusicState.PLAYING
    }
}
