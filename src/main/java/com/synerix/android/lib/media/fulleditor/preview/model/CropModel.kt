/*
 * Tracks which crop ratio is chosen and keeps the highlighted ratio button in step with it. A
 * choice comes in two ways: setCropType maps a RatioType to its button id, and onRatioTypeClick
 * maps a tapped button's id back to a RatioType, publishes it on cropTypeLiveData and logs it.
 * Both paths end in updateSelectedStates, which marks buttons only once binding is set.
 * findRatioType turns a width and height pair into a RatioType.
 */
package com.synerix.android.lib.media.fulleditor.preview.model

import android.app.Activity
import android.graphics.RectF
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.databinding.CropBinding
import analytics.Analytics
import event.EventValue
import com.synerix.android.lib.media.gles.util.RatioType
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class CropModel() : ViewModel() {
    /** The photo editor's crop panel makes its own model. */
    constructor(activity: Activity) : this()

    /**
     * Starts at ORIGINAL to match the default selectedViewId of clip_original.
     */
    var ratioType = RatioType.ORIGINAL

    /**
     * Created holding null, so observers must accept a null value before any click. Only
     * onRatioTypeClick posts to it.
     */
    val cropTypeLiveData = MutableLiveData<EventValue<RatioType>>(null)

    @Suppress("MemberVisibilityCanBePrivate")
    var selectedViewId = R.id.clip_original

    /**
     * While this is null, updateSelectedStates does nothing, so a selection made earlier shows
     * only after a later selection call.
     */
    var binding: CropBinding? = null

    /** The panel's binding, under the name that the photo editor sets it by. */
    var panel: CropBinding?
        get() = binding
        set(value) {
            binding = value
        }

    /** The ratio picks, under the name that the crop panel observes them by. */
    val cropRatio: MutableLiveData<EventValue<RatioType>> get() = cropTypeLiveData

    /** The crop picked on the photo editor's crop window, as fractions of the photo. */
    val cropRect = MutableLiveData<RectF>()

    fun setRatio(type: RatioType) = setCropType(type)

    fun findRatioType(width: Int, height: Int) = Companion.findRatioType(width, height)

    fun setCropType(cropType: RatioType) {
        // Example: RATIO_4_3 selects R.id.ratio_4_3. A type outside the ten listed keeps the
        // previous button id, but ratioType below still changes. Nothing is posted to
        // cropTypeLiveData here.
        selectedViewId = when (cropType) {
            RatioType.ORIGINAL -> R.id.clip_original
            RatioType.RATIO_1_1 -> R.id.ratio_1_1
            RatioType.RATIO_9_16 -> R.id.ratio_9_16
            RatioType.RATIO_16_9 -> R.id.ratio_16_9
            RatioType.RATIO_4_3 -> R.id.ratio_4_3
            RatioType.RATIO_3_4 -> R.id.ratio_3_4
            RatioType.RATIO_5_4 -> R.id.ratio_5_4
            RatioType.RATIO_4_5 -> R.id.ratio_4_5
            RatioType.RATIO_3_2 -> R.id.ratio_3_2
            RatioType.RATIO_2_3 -> R.id.ratio_2_3
            else -> selectedViewId
        }
        ratioType = cropType
        updateSelectedStates()
    }

    /**
     * Selection runs first so that the posted event and the analytics type both carry the new
     * ratio.
     */
    fun onRatioTypeClick(v: View) {
        selectRatioFromView(v)
        cropTypeLiveData.value = EventValue(ratioType)
        Analytics.onEvent("r_6_6_1video_editpage_crop_change") {
            putString("type", ratioType.name)
        }
    }

    fun selectRatioFromView(v: View) {
        // Any id becomes the selected id, but ratioType changes only for the ten ids below. Any
        // other id leaves the previous ratio in place.
        selectedViewId = v.id
        when (v.id) {
            R.id.clip_original -> ratioType = RatioType.ORIGINAL
            R.id.ratio_1_1 -> {
                ratioType = RatioType.RATIO_1_1
            }
            R.id.ratio_9_16 -> {
                ratioType = RatioType.RATIO_9_16
            }
            R.id.ratio_16_9 -> ratioType = RatioType.RATIO_16_9
            R.id.ratio_4_3 -> ratioType = RatioType.RATIO_4_3
            R.id.ratio_3_4 -> ratioType = RatioType.RATIO_3_4
            R.id.ratio_5_4 -> ratioType = RatioType.RATIO_5_4
            R.id.ratio_4_5 -> ratioType = RatioType.RATIO_4_5
            R.id.ratio_3_2 -> ratioType = RatioType.RATIO_3_2
            R.id.ratio_2_3 -> ratioType = RatioType.RATIO_2_3
        }
        updateSelectedStates()
    }

    // Marks the child of both ratio rows whose id matches the selected one.
    fun updateSelectedStates() {
        // With no binding, neither row is touched.
        binding?.let {
            val line1 = it.layoutLine1
            for (i in 0..line1.childCount) {
                line1.getChildAt(i)?.let { v ->
                    v.isSelected = v.id == selectedViewId
                }
            }
            val line2 = it.layoutLine2
            for (i in 0..line2.childCount) {
                line2.getChildAt(i)?.let { v ->
                    v.isSelected = v.id == selectedViewId
                }
            }
        }
    }

    companion object {
        /**
         * Compares the pair exactly as given, without reducing it, and returns the first entry in
         * declaration order whose fields match. Any pair that matches no entry gives ORIGINAL.
         */
        fun findRatioType(width: Int, height: Int): RatioType {
            val types = RatioType.values()
            for (type in types) {
                if (type.mRatioWith == width && type.mRatioHeight == height) {
                    return type
                }
            }
            return RatioType.ORIGINAL
        }
    }

    override fun onCleared() {

    }
}
