/*
 * Plays one audio file, passed by URI in the launching intent, through a single MediaPlayer, with
 * a play/pause button, a seek bar and elapsed and total time labels, and offers share and delete
 * in the menu. loadAudioFromIntent runs from both onCreate and onNewIntent: it resets the player,
 * sets the source, wires the listeners and prepares in the background, and the prepared listener
 * starts playback. While audio plays, progressTask reposts itself on the main handler to move the
 * seek bar, and updatePlayButton is where the icon changes and that loop starts or stops. Deletion
 * goes through MediaOperateImpl with deleteCallback, and goes through request 2022 when the system
 * asks the user first.
 */
package com.synerix.android.lib.media.fulleditor.main.mp3

import analytics.Analytics
import android.content.Intent
import android.content.IntentSender
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.synerix.android.recorder.base.BaseActivity as BaseEditorActivity
import com.synerix.android.lib.media.fulleditor.R
import app.media.bridge.AppEvents
import com.synerix.android.recorder.base.ConfirmDialogFragment as ConfirmDeleteDialog
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.synerix.android.recorder.storage.media.MediaType
import app.databinding.AudioControlBinding as AudioPlayBinding
import files.FileUtils
import formatting.TimeFormatter
import prefs.RecorderManager
import java.util.Locale

class AudioPlayActivity : BaseEditorActivity() {

    private lateinit var binding: AudioPlayBinding

    private var audioUri: Uri? = null
    /**
     * Set only when onPause actually paused running audio, so onResume restarts playback the user
     * had going and leaves a user pause alone.
     */
    private var wasPlayingOnPause = false
    /**
     * False until the prepared listener runs; onPause, onResume and the delete action only query
     * or pause the player once it is true.
     */
    private var isAudioLoaded = false
    /**
     * URI handed over by requestWritePermission; onActivityResult deletes it, or falls back to
     * audioUri when it is null, and clears it afterwards.
     */
    private var resultUri: Uri? = null

    /**
     * One player for the whole activity: reset before each new source and released in onDestroy,
     * after which it must not be touched.
     */
    private val mediaPlayer = MediaPlayer()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Cleared in onPause so progressTask ends its repost chain while the activity is in the
     * background.
     */
    private var isResumed = true

    /** The panel of the play controls, which hides 2 s after playback starts. */
    private val controlsLayout: View
        get() = findViewById<View>(R.id.audio_control_container)!!

    /** Once the file is deleted the player closes; where the system asks first, request 2022 deletes after the user allows it. */
    private val deleteCallback = object : WriteMediaFileCallback {
        override fun writeSuccess(uri: Uri) {
            // The MP3 page loads its list again.
            RecorderManager.liveData?.value = uri
            finish()
        }

        override fun requestWritePermission(intentSender: IntentSender, uri: Uri) {
            resultUri = uri
            startIntentSenderForResult(intentSender, 2022, null, 0, 0, 0, null)
        }
    }

    /**
     * Copies the position in milliseconds to the seek bar, whose max is the duration in
     * milliseconds, and reposts every 30 ms; at 12,345 ms into a 60,000 ms file the bar reads
     * 12345 of 60000. Once the player stops playing, updatePlayButton(false) shows the play icon
     * and ends the loop.
     */
    private val progressTask: Runnable = object : Runnable { override fun run() {
        if (!isResumed) return

        if (mediaPlayer.isPlaying) {
            binding.audioSeek.progress = mediaPlayer.currentPosition
            binding.leftTime.text = TimeFormatter.format(mediaPlayer.currentPosition)
            handler.postDelayed(this, 30L)
        } else {
            updatePlayButton(false)
        }
    } }

    /**
     * Posted 2 s after preparation; initPlayerViews removes it when playback completes.
     */
    private val hideControlsTask: Runnable = Runnable {
        controlsLayout.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_audio_play)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        loadAudioFromIntent()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_audio_player, menu)
        return true
    }

    override fun onDestroy() {
        mediaPlayer.stop()
        mediaPlayer.release()
        super.onDestroy()
    }

    /**
     * Reads the "audio_uri" and "audio_name" extras; when the URI is missing or FileUtils reports
     * no file, the activity finishes without loading anything.
     */
    private fun loadAudioFromIntent() {
        val intent = intent

        audioUri = intent?.getParcelableExtra("audio_uri")
        val audioName = intent?.getStringExtra("audio_name")
        val uri = audioUri
        if (uri != null && FileUtils.exists(this, uri)) {
            Analytics.logEvent("r_6_0mp3_player_show")
            resultUri = null
            isAudioLoaded = false

            if (audioName != null) {
                // The lowercase copy serves only the search; the cut is taken from the original
                // name, so "My Track.Mp3" becomes "My Track" and "a.mp3.bak" becomes "a".
                val index = audioName.lowercase(Locale.ROOT).indexOf(".mp3")
                setActivityTitle(
                    if (index == -1) audioName else audioName.substring(0, index)
                )
            }

            // Returns the player to the idle state, so setDataSource is accepted again when
            // onNewIntent loads a second file.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(this, audioUri!!)

            // The seek bar range is set here because the duration is known only after preparation.
            mediaPlayer.setOnPreparedListener {
                isAudioLoaded = true

                binding.audioSeek.max = mediaPlayer.duration
                binding.rightTime.text = TimeFormatter.format(mediaPlayer.duration)

                mediaPlayer.start()
                updatePlayButton(true)

                // Hiển thị panel control 2 giây
                handler.postDelayed(hideControlsTask, 2000L)
            }

            mediaPlayer.setOnCompletionListener {
                initPlayerViews()
            }

            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            mediaPlayer.setOnErrorListener { _, _, _ -> true }

            mediaPlayer.prepareAsync()

            // Nút play/pause
            binding.musicPlayButton.setOnClickListener {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.pause()
                    updatePlayButton(false)
                } else {
                    mediaPlayer.start()
                    updatePlayButton(true)
                }
            }

            // Seekbar
            binding.audioSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
                // Stops the progress loop while the thumb is dragged, so the loop cannot pull the
                // thumb back to the playing position.
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    handler.removeCallbacks(progressTask)
                }

                // Seeks to the thumb position in milliseconds and restarts the loop only if audio
                // is playing; a paused player keeps the new position without updates.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    mediaPlayer.seekTo(seekBar!!.progress)
                    binding.leftTime.text =
                        TimeFormatter.format(mediaPlayer.currentPosition)

                    if (mediaPlayer.isPlaying) {
                        handler.postDelayed(progressTask, 30L)
                    }
                }
            })

            // Init thời gian
            binding.leftTime.text = "00:00"
            binding.rightTime.text = "00:00"

            // Until preparation ends, the play icon shows and no progress loop runs.
            updatePlayButton(false)

        } else {
            finish()
        }
    }

    // Shows the finished state: progress at the end and both time labels at the full duration
    private fun initPlayerViews() {
        controlsLayout.visibility = View.GONE
        handler.removeCallbacks(hideControlsTask)

        val duration = mediaPlayer.duration

        binding.audioSeek.progress = duration
        val format = TimeFormatter.format(mediaPlayer.duration)
        binding.leftTime.text = format
        binding.rightTime.text = format

        // Stops the loop so it cannot overwrite the end position set above.
        updatePlayButton(false)
    }

    /**
     * Always removes pending posts before posting again, so repeated calls with true keep a single
     * 30 ms chain.
     */
    private fun updatePlayButton(isPlaying: Boolean) {
        if (isPlaying) {
            binding.musicPlayButton.setImageResource(R.drawable.icon_video_pause)
            handler.removeCallbacks(progressTask)
            handler.postDelayed(progressTask, 30L)
        } else {
            binding.musicPlayButton.setImageResource(R.drawable.icon_video_play)
            handler.removeCallbacks(progressTask)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK the user has allowed the change, so the delete runs again with the same
        // callback; any other result only clears resultUri.
        if (requestCode == 2022) {
            if (resultCode == RESULT_OK) {
                val uri = resultUri ?: audioUri!!
                MediaOperateImpl.delete(this, uri, 0, MediaType.MP3, deleteCallback)
            }
            resultUri = null
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent because loadAudioFromIntent reads its extras from intent.
        setIntent(intent)
        loadAudioFromIntent()
    }

    override fun onSupportBackPressed() {
        Analytics.logEvent("r_6_0mp3_player_back")
        super.onSupportBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onSupportBackPressed()
                return true
            }

            R.id.menu_share -> {
                AppEvents.shareEvent.value = AppEvents.videoEvent(
                    this,
                    audioUri!!,
                    "audio/*",
                    "r_6_0mp3_player_share"
                )
            }

            // Playback is paused before the confirm dialog, without setting wasPlayingOnPause, so
            // the file stays paused if the user cancels. The dialog is added even when the audio
            // is not loaded yet.
            R.id.menu_delete -> {
                if (isAudioLoaded) {
                    if (mediaPlayer.isPlaying) {
                        mediaPlayer.pause()
                        updatePlayButton(false)
                    }
                }
                val supportFragmentManager: FragmentManager = supportFragmentManager
                supportFragmentManager.commit(allowStateLoss = true) {
                    val dialog = ConfirmDeleteDialog()
                    dialog.type = "mp3"
                    dialog.onConfirm = {
                        MediaOperateImpl.delete(this@AudioPlayActivity, audioUri!!, 0, MediaType.MP3, deleteCallback)
                    }
                    add(
                        dialog,
                        "confirm_dialog"
                    )
                }
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Cleared before the pause so a progressTask already queued returns without reposting.
        isResumed = false
        if (isAudioLoaded) {
            if (mediaPlayer.isPlaying) {
                wasPlayingOnPause = true
                mediaPlayer.pause()
                updatePlayButton(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        if (isAudioLoaded) {
            // Resumes only what onPause paused, and clears the flag so a later resume does not
            // start playback again.
            if (!mediaPlayer.isPlaying && wasPlayingOnPause) {
                wasPlayingOnPause = false
                mediaPlayer.start()
                updatePlayButton(true)
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
