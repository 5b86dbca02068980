/*
 * A full-screen viewer for a single image or GIF whose content uri arrives as the media_uri intent
 * extra. setupContent reads the extras and wires the views on both onCreate and onNewIntent, and
 * onResume then loads the uri through Glide. isGif is lazily computed once per delivered intent
 * and decides the analytics events, the Glide pipeline and the media type used when deleting.
 * Tapping the photo and buttons goes through ImageEditClickListener, while setControlsVisible
 * keeps the toolbar, both buttons and the system bars in step. A delete that needs user consent is
 * retried from onActivityResult.
 */
package com.synerix.android.lib.recorder.ui.controller.notification.ui

import analytics.Analytics

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil

import com.synerix.android.recorder.base.BaseActivity as BaseEditorActivity
import com.synerix.android.recorder.base.LatestDataMgr
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.synerix.android.recorder.storage.media.MediaType
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.gif.GifOptions

import perf.ErrorFlags as ImageConfig
import databinding.Mp3Adapter
import imageedit.ImageEditClickListener
import imageedit.ImageEditLazyInit
import imageedit.ImageEditMediaCallback
import app.media.bridge.AppEvents as RecorderManager
import res.R
import utils.AppUtils

class SimpleImageEditActivity : BaseEditorActivity() {

    companion object {
        const val defaultValue = 0
    }

    lateinit var binding: Mp3Adapter
    /**
     * Preferred over the intent's uri by loadMedia, and cleared after every result for request
     * 171, whether or not access was granted.
     */
    var pendingMediaUri: Uri? = null
    /**
     * Set only by setupContent, and null for the whole page when the extra was missing (the
     * activity then finishes), which also makes onResume load nothing.
     */
    var mediaUri: Uri? = null
    var backToMain = false
    /**
     * Evaluated at most once per delivered intent; onNewIntent replaces it so isGif() follows the
     * new media_uri.
     */
    var gifLazy: Lazy<Boolean> = lazy(
        ImageEditLazyInit(this, 0)
    )

    /**
     * The toolbar's visibility is the single source of state, so a call only acts on a real
     * transition and repeated calls don't re-hide or re-show the system bars; a toolbar left
     * INVISIBLE matches neither branch and nothing changes.
     */
    fun setControlsVisible(visible: Boolean) {
        val v = binding.extraActionButton
        val x = binding.actionButton
        val y = binding.toolBar
        if (!visible && y.visibility == View.VISIBLE) {
            y.visibility = View.GONE
            x.visibility = View.GONE
            v.visibility = View.GONE
            AppUtils.hideSystemBars(this, window)
        } else if (visible && y.visibility == View.GONE) {
            y.visibility = View.VISIBLE
            x.visibility = View.VISIBLE
            v.visibility = View.VISIBLE
            AppUtils.showSystemBars(this, window)
        }
    }

    /**
     * Deletes the picture. Does nothing when the intent has no media_uri. A pending uri (the one
     * that asked for write access) takes priority, while the callback always receives the intent's uri.
     */
    fun loadMedia() {
        intent?.getParcelableExtra<Uri>("media_uri")?.let { mediaUri ->
            MediaOperateImpl.delete(
                this,
                pendingMediaUri ?: mediaUri,
                0,
                if (isGif()) MediaType.GIF else MediaType.IMAGE,
                ImageEditMediaCallback(0, this, mediaUri)
            )
        }
    }

    /**
     * Runs on the first and every later intent, so all extras, listeners and analytics are
     * refreshed each time; it depends on binding already being inflated.
     */
    fun setupContent() {
        mediaUri = intent?.getParcelableExtra("media_uri")
        // The comparison with true turns the nullable result into false when there is no intent.
        backToMain = intent?.getBooleanExtra("back_to_main", false) == true
        // Without a uri nothing can be shown, so the page closes before any view is touched.
        if (mediaUri == null) {
            finish()
            return
        }
        // This is the first read of gifLazy for the intent, which fixes its value for the rest of
        // this intent's lifetime.
        if (isGif()) {
            Analytics.logEvent("r_6_0gif_preview_show")
            // The new-item marker is removed by the uri's string form, so it must match the form
            // the marker was stored under.
            LatestDataMgr.removeNewGif(mediaUri.toString())
        } else {
            Analytics.logEvent("r_6_0image_player_show")
            LatestDataMgr.removeNewImage(mediaUri.toString())
        }
        val fileName = intent.getStringExtra("file_name")
        setControlsVisible(true)
        binding.toolBar.title = fileName
        // All four listeners share one class and differ only by the index argument; the toolbar's
        // own listener uses 0 in onCreate.
        binding.photoView.setOnClickListener(ImageEditClickListener(this, 1))
        binding.actionButton.setOnClickListener(ImageEditClickListener(this, 2))
        binding.extraActionButton.setOnClickListener(ImageEditClickListener(this, 3))
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolBar) { v, insets ->
            // The toolbar sits below the status bar that the page draws under.
            v.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0)
            insets
        }
    }

    /**
     * Reads through the current gifLazy, so the result can only change after onNewIntent swaps the
     * Lazy.
     */
    fun isGif(): Boolean {
        return gifLazy.value
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Retry the pending media operation once the user has granted access
        if (requestCode == 171) {
            // -1 is Activity.RESULT_OK, so only a granted request repeats the operation.
            if (resultCode == -1) {
                loadMedia()
            }
            pendingMediaUri = null
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The binding must exist before configureToolBar and setupContent, both of which reach
        // into it.
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_simple_image_edit
        )
        // A transparent status bar lets the content draw beneath it, which is why the toolbar pads
        // itself by the status bar inset.
        window.setStatusBarColor(
            resources.getColor(R.color.transparent)
        )
        AppUtils.showSystemBars(this, window)
        configureToolBar(
            binding.toolBar,
            ImageEditClickListener(this, 0)
        )
        setupContent()
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        // The intent is replaced before the Lazy is rebuilt and setupContent runs, so both read
        // the new extras rather than the old ones.
        intent = newIntent
        gifLazy = lazy(ImageEditLazyInit(this, 0))
        setupContent()
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in setupContent means the image is reloaded each time the page
        // returns to the foreground.
        mediaUri?.let { uri ->
            if (isGif()) {
                // GIFs are fitted inside the view and zoom between 0.5x and 3x, and they are
                // decoded as animated drawables through asGif.
                binding.photoView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                binding.photoView.setScaleLevels(0.5f, 1.0f, 3.0f)
                // Both decode-format options get the same choice from the preferArgb8888 flag,
                // trading colour depth (ARGB_8888) against memory (RGB_565).
                Glide.with(this).asGif().load(uri).set(
                    Downsampler.DECODE_FORMAT,
                    if (ImageConfig.preferArgb8888) DecodeFormat.PREFER_ARGB_8888 else DecodeFormat.PREFER_RGB_565
                ).set(
                    GifOptions.DECODE_FORMAT,
                    if (ImageConfig.preferArgb8888) DecodeFormat.PREFER_ARGB_8888 else DecodeFormat.PREFER_RGB_565
                ).into(binding.photoView)
            } else {
                Glide.with(this).load(uri).set(
                    Downsampler.DECODE_FORMAT,
                    if (ImageConfig.preferArgb8888) DecodeFormat.PREFER_ARGB_8888 else DecodeFormat.PREFER_RGB_565
                ).set(
                    GifOptions.DECODE_FORMAT,
                    if (ImageConfig.preferArgb8888) DecodeFormat.PREFER_ARGB_8888 else DecodeFormat.PREFER_RGB_565
                ).into(binding.photoView)
            }
        }
    }

    override fun onSupportBackPressed() {
        if (isGif()) {
            Analytics.logEvent("r_6_0gif_preview_back")
        }
        // The jump event is posted before super handles the back press, so observers receive it
        // even as this page closes.
        if (backToMain) {
            RecorderManager.homeJumpEvent.postValue(
                RecorderManager.createJumpEvent(this, Any())
            )
        }
        super.onSupportBackPressed()
    }
}
