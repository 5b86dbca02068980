/*
 * Floating-button label view that picks its look from saved preferences. In custom mode with an
 * existing image file, it loads a circle-cropped custom image as its background. Otherwise it
 * applies a text color, background drawable and alpha chosen by the iconTag read from XML
 * attributes. updateIcon makes this choice; it runs once at construction and again each time
 * RewardState.entryIconEvents fires while the view is attached to a window. An empty path, a
 * missing file and a failed image load all fall back to applyTagStyle.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet

import com.synerix.android.recorder.base.app.AppPrefs
import reward.RewardState

import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.base.app.FBMode
import com.synerix.android.recorder.base.widget.Chronometer
import com.synerix.android.recorder.log.L as LogCollector
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File

import text.StringBuilders as MessageBuilder

import text.StringBuilders

import vidma.screenrecorder.videorecorder.videoeditor.pro.R.color as ColorRes
import vidma.screenrecorder.videorecorder.videoeditor.pro.R.drawable as DrawableRes
import vidma.screenrecorder.videorecorder.videoeditor.pro.R.styleable as StyleableRes

class FBIconChronometer(
    context: Context?,
    attrs: AttributeSet?
) : Chronometer(context!!, attrs) {

    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * Kept as one property so the exact same lambda instance goes to addListener and
     * removeListener; a lambda created fresh at each call would not match the registered one for
     * removal.
     */
    val eventListener: () -> Unit = {
        updateIcon()
    }
    /**
     * Read from the iconTag XML attribute; it stays empty when there are no attrs or no value,
     * which selects the else branch of applyTagStyle.
     */
    var iconTag = ""

    init {
        attrs?.let {
            val t = this.context.obtainStyledAttributes(it, StyleableRes.FBIconChronometer)
            iconTag = t.getString(StyleableRes.FBIconChronometer_iconTag).orEmpty()
            t.recycle()
        }
        // Runs after iconTag is read, so the first style already uses the tag from XML.
        updateIcon()
    }

    /**
     * Sets the saved alpha and white text first, then loads asynchronously. The image becomes the
     * background only when Glide delivers it, and a failed load switches to the tag style instead.
     */
    fun loadCustomIcon(file: File) {
        alpha = AppPrefs.getFloatButtonAlpha()
        setTextColor(resources.getColor(ColorRes.white))
        Glide.with(this).load(file).apply(RequestOptions.circleCropTransform())
            .into(object : CustomViewTarget<FBIconChronometer, Drawable>(this@FBIconChronometer) {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    applyTagStyle()
                }

                override fun onResourceCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    background = resource
                }
            })
    }

    /**
     * Only recordPortal and setting set alpha here; expandWin and any other tag keep whatever
     * alpha the view already has, such as the one set by loadCustomIcon.
     */
    fun applyTagStyle() {
        when (iconTag) {
            "expandWin" -> {
                setTextColor(resources.getColor(ColorRes.white))
                setBackgroundResource(DrawableRes.ic_fw_btn_bg)
            }
            "recordPortal",
            "setting" -> {
                // Example: a saved alpha of 0.1 gives the frame drawable, half theme-color text
                // and alpha 0.5; a saved 0.8 gives the default background, white text and alpha
                // 0.8.
                var alpha = AppPrefs.getFloatButtonAlpha()
                // The lowest transparency setting gets a framed look at half opacity
                if (alpha == 0.1f) {
                    setTextColor(resources.getColor(ColorRes.halfThemeColor))
                    setBackgroundResource(DrawableRes.window_circle_frame)
                    alpha = 0.5f
                }else{
                    setTextColor(resources.getColor(ColorRes.white))
                    setBackgroundResource(DrawableRes.ic_fw_btn_bg)
                }
                this.alpha = alpha
            }
            else -> {
                setTextColor(resources.getColor(ColorRes.white))
                setBackgroundResource(DrawableRes.ic_fw_btn_bg)
            }
        }
    }

    /**
     * Chooses between the custom image and the tag style from the current FB mode and the saved
     * image path; called at construction and from eventListener.
     */
    fun updateIcon() {
        val curMode = AppPrefs.getFbMode()
        // The message is built only when this logging check passes, then written to the file log
        // and to the log center as each one is enabled.
        if (AppLogger.isLoggable(4)) {
            val msg = MessageBuilder.buildMessage(
                "Thread[", Thread.currentThread().name, "]: ",
                "method->updateIcon curMode: $curMode iconTag: $iconTag",
                "FBIconChronometer"
            )
            if (AppLogger.fileLogEnabled) {
                AppLogger.appendLog("FBIconChronometer", msg, AppLogger.fileLogSink)
            }
            if (AppLogger.logCenterEnabled) {
                LogCollector.log("FBIconChronometer", msg)
            }
        }
        if (curMode == FBMode.Custom) {
            val uri = AppPrefs.getFbImgPath()
            if (!TextUtils.isEmpty(uri)) {
                // Exceptions thrown while checking or loading the file are caught and discarded
                // here.
                kotlin.runCatching {
                    with(File(uri)) {
                        if (exists()) {
                            loadCustomIcon(this)
                        } else {
                            applyTagStyle()
                        }
                    }
                }
            } else {
                applyTagStyle()
            }
        } else {
            applyTagStyle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached, so a detached view receives no icon events and is not
        // held by the listener list.
        RewardState.entryIconEvents.addListener(eventListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RewardState.entryIconEvents.removeListener(eventListener)
    }

}
