/*
 * Floating-window image view that shows either a circle-cropped custom image from the saved path
 * or a drawable chosen by srcTag. updateIcon makes the choice and is invoked through
 * eventListener, which listens to RewardState.entryIconEvents only while the view is attached.
 * Construction reads srcTag but, unlike FBIconChronometer, does not call updateIcon, so the image
 * is set only when updateIcon first runs.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.synerix.android.recorder.base.app.AppPrefs
import reward.RewardState

import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.base.app.FBMode
import com.synerix.android.recorder.log.L as LogCollector
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.io.File

import text.StringBuilders

import vidma.screenrecorder.videorecorder.videoeditor.pro.R.drawable as DrawableRes
import vidma.screenrecorder.videorecorder.videoeditor.pro.R.styleable as StyleableRes

class FBIconImageView(
    context: Context?,
    attrs: AttributeSet?
) : AppCompatImageView(context!!, attrs) {

    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * One stored lambda, so add and remove receive the same instance.
     */
    val eventListener: () -> Unit = {
        updateIcon()
    }
    /**
     * From the srcTag XML attribute; empty when absent, which maps to the default icon.
     */
    var srcTag = ""

    init {
        attrs?.let {
            val t = this.context.obtainStyledAttributes(it, StyleableRes.FBIconImageView)
            srcTag = t.getString(StyleableRes.FBIconImageView_srcTag).orEmpty()
            t.recycle()
        }
    }

    /**
     * Only expandWin gets the close-expand drawable; collapseWin, closeWin and every other tag
     * share ic_fw_icon.
     */
    fun applyTagIcon() {
        when (srcTag) {
            "collapseWin",
            "closeWin" -> setImageResource(DrawableRes.ic_fw_icon)
            "expandWin" -> setImageResource(DrawableRes.ic_fw_close_expand)
            else -> setImageResource(DrawableRes.ic_fw_icon)
        }
    }

    fun updateIcon() {
        if (AppLogger.isLoggable(4)) {
            val msg = StringBuilders.buildMessage(
                "Thread[", Thread.currentThread().name, "]: method->updateIcon", "FBIconImageView"
            )
            if (AppLogger.fileLogEnabled) {
                AppLogger.appendLog("FBIconImageView", msg, AppLogger.fileLogSink)
            }
            if (AppLogger.logCenterEnabled) {
                LogCollector.log("FBIconImageView", msg)
            }
        }
        // Custom mode with a non-empty path to an existing file loads that file into this view
        // through Glide; every other case uses applyTagIcon.
        val curMode = AppPrefs.getFbMode()
        if (curMode == FBMode.Custom) {
            val uri = AppPrefs.getFbImgPath()
            if (!TextUtils.isEmpty(uri)) {
                // Exceptions from file access or from starting the load are discarded.
                kotlin.runCatching {
                    with(File(uri)) {
                        if (exists()) {
                            Glide.with(this@FBIconImageView).load(this)
                                .apply(RequestOptions.circleCropTransform())
                                .into(this@FBIconImageView)
                        } else {
                            applyTagIcon()
                        }
                    }
                }
            } else {
                applyTagIcon()
            }
        } else {
            applyTagIcon()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        RewardState.entryIconEvents.addListener(eventListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RewardState.entryIconEvents.removeListener(eventListener)
    }
}
