/*
 * Shows a yes/no confirmation whose title, message and button labels depend on type, runs
 * onConfirm or onCancel when a button is pressed, and then dismisses itself. In portrait it may
 * also put a native ad into ad_container. Callers set type, or its aliases scene and source, and
 * onConfirm before showing. The lambdas live only in fields, so a fragment restored by the system
 * has no onConfirm; onCreate then turns the dialog off and onStart dismisses it. Ad display is
 * throttled across all instances by the companion's lastAdShowTime and a remote-config interval.
 */
package com.synerix.android.recorder.base

import com.synerix.android.recorder.base.RRemoteConfigUtil as AdPlacementUtil
import com.synerix.android.recorder.base.RRemoteConfigUtil
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.media.bridge.AppEvents
import com.synerix.android.recorder.base.ad.AdShow
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ui.base.BasePage
import org.json.JSONObject
import pageevent.PageEvent
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class ConfirmDialogFragment : DialogFragment(), View.OnClickListener {
    var type: String? = null

    /** The type under the name that the editor screens set it by. */
    var scene: String?
        get() = type
        set(value) {
            type = value
        }
    /**
     * Must be non-null by onCreate; a null value makes the fragment close itself without showing.
     */
    var onConfirm: (() -> Unit)? = null

    /**
     * source reads and writes through scene, which goes to type, so all three names share one
     * field.
     */
    var source: String?
        get() = scene
        set(value) {
            scene = value
        }
    var onCancel: (() -> Unit)? = null
    private var adContainer: FrameLayout? = null
    private var dividerView: View? = null
    /**
     * Set only when an ad actually binds into adContainer; dropped in onDestroy.
     */
    private var nativeAd: BasePage? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirmButton -> {
                onConfirm?.invoke()
                dismissAllowingStateLoss()
            }
            // The close icon takes the cancel path, so onCancel also runs for it.
            R.id.cancelButton, R.id.ivCloseDialog -> {
                onCancel?.invoke()
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before onCreateDialog builds the dialog. The theme 0 from
        // defaultFlag leaves the theme choice to DialogFragment.
        setStyle(STYLE_NO_TITLE, defaultFlag)
        if (onConfirm == null) {
            // With showsDialog off, DialogFragment creates no dialog window for this instance.
            showsDialog = false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Outside touches do not close it, but back still cancels the dialog, and then neither
            // onConfirm nor onCancel runs.
            setCanceledOnTouchOutside(false)
            setOnShowListener {
                window?.let { w ->
                    val dm = requireActivity().resources.displayMetrics
                    // The width is 85% of the screen width, truncated: 1080 px gives 918 and 1440
                    // gives 1224; the height wraps the content.
                    w.setLayout(
                        (dm.widthPixels * 0.85).toInt(),
                        WindowManager.LayoutParams.WRAP_CONTENT
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_confirm, container, false)
    }

    override fun onDestroy() {
        nativeAd?.let {
            it.onShow()
            it.onResume()
        }
        // Dropping the reference after the calls above keeps the ad from being held past this
        // fragment.
        nativeAd = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireViewById throws if the layout lacks these ids, whereas ad_container and
        // dividerView use findViewById and may stay null.
        view.requireViewById<TextView>(R.id.confirmButton)
            .setOnClickListener(this)
        view.requireViewById<TextView>(R.id.cancelButton)
            .setOnClickListener(this)
        val imgCloseDialog = view.requireViewById<ImageView>(R.id.ivCloseDialog)
        imgCloseDialog.setOnClickListener(this)
        adContainer = view.findViewById(R.id.ad_container)
        dividerView = view.findViewById(R.id.dividerView)

        val titleTextView = view.requireViewById<TextView>(R.id.titleTextView)
        val msgTextView = view.requireViewById<TextView>(R.id.msgTextView)
        // A null or unlisted type keeps the layout's own title and message, and "video" changes
        // only the title.
        when (type) {
            "video" -> {
                titleTextView.text = resources.getText(R.string.delete_file_from_device)
            }
            "image" -> {
                titleTextView.text = resources.getText(R.string.delete_img_from_device)
                msgTextView.text = resources.getText(R.string.delete_file_irreversibly)
            }
            "mp3" -> {
                titleTextView.text = resources.getText(R.string.delete_mp3_from_device)
                msgTextView.text = resources.getText(R.string.delete_file_irreversibly)
            }
            "gif" -> {
                titleTextView.text = resources.getText(R.string.delete_gif_from_device)
                msgTextView.text = resources.getText(R.string.delete_file_irreversibly)
            }
            "trash" -> {
                titleTextView.text = resources.getText(R.string.delete_file_from_device)
                msgTextView.text = resources.getText(R.string.delete_file_irreversibly)
            }
            "export" -> {
                titleTextView.text = resources.getText(R.string.vidma_confirm_cancel_export)
                // INVISIBLE keeps the close icon's space in the layout while GONE removes the
                // message; the three edit/export cases repeat this and also relabel both buttons.
                imgCloseDialog.visibility = View.INVISIBLE
                msgTextView.visibility = View.GONE
                (view.requireViewById<View>(R.id.confirmButton) as TextView).text =
                    resources.getString(android.R.string.yes)
                (view.requireViewById<View>(R.id.cancelButton) as TextView).text =
                    resources.getString(android.R.string.no)
            }
            "delete_edit" -> {
                titleTextView.text = resources.getText(R.string.vidma_delete_media)
                imgCloseDialog.visibility = View.INVISIBLE
                msgTextView.visibility = View.GONE
                (view.requireViewById<View>(R.id.confirmButton) as TextView).text =
                    resources.getString(android.R.string.yes)
                (view.requireViewById<View>(R.id.cancelButton) as TextView).text =
                    resources.getString(android.R.string.no)
            }
            "save_edit" -> {
                titleTextView.text = resources.getText(R.string.before_leave_tips)
                imgCloseDialog.visibility = View.INVISIBLE
                msgTextView.visibility = View.GONE
                (view.requireViewById<View>(R.id.confirmButton) as TextView).text =
                    resources.getString(R.string.exit)
                (view.requireViewById<View>(R.id.cancelButton) as TextView).text =
                    resources.getString(R.string.cancel)
            }
        }
        AppEvents.videoActionEvent
        AppEvents.sizeCountEvent.postValue(AppEvents.offsetCounter(0b1))
        val orientation = resources.configuration.orientation
        // Ads are tried only in portrait; in landscape the divider and container keep their layout
        // defaults.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 按远程配置的间隔（秒）限制原生广告的展示频率，默认 60 秒
            val lastShowTime = lastAdShowTime
            val frequencyConfig =
                RRemoteConfigUtil.remoteConfig().getString("ad_show_frequency_config")
            var deltaSeconds = 60
            // A blank config keeps 60. Malformed JSON is reported to Crashlytics and also keeps
            // 60, and a missing key falls back to 60 through optInt.
            if (frequencyConfig.isNotBlank()) {
                try {
                    deltaSeconds = JSONObject(frequencyConfig)
                        .optInt("confirm_native_ad_delta_seconds", 60)
                } catch (e: Throwable) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            // Example: with an ad last shown at 100,000 ms and a 60-second interval, another is
            // allowed only once the clock passes 160,000 ms. The initial 0 lets the first dialog
            // of the process qualify.
            val adShowTimeGap = System.currentTimeMillis() - lastShowTime > deltaSeconds * 1000
            // The placement string has to be the same one passed to recordAdShow below for the
            // limit to count these shows.
            if (adShowTimeGap && !RRemoteConfigUtil.isAdShowLimited("dialog_confirm")) {
                // getLoadedAd returns null when no ad is ready, and then nothing is recorded or
                // shown.
                AdShow(
                    requireActivity(),
                    listOf("dialog_confirm"),
                    listOf(1)
                ).getLoadedAd(true)?.also { ad ->
                    lastAdShowTime = System.currentTimeMillis()
                    // The time and the show count are recorded as soon as an ad is obtained,
                    // before it is known whether the ad binds.
                    RRemoteConfigUtil.recordAdShow("dialog_confirm")
                    ad.onDataChanged(PageEvent())
                    val isLoaded =
                        ad.dispatchTouch(adContainer!!, R.layout.dialog_native_ad_layout)
                    // Only a bound ad is kept for onDestroy, and the divider is shown only
                    // together with it.
                    if (isLoaded) {
                        nativeAd = ad
                        dividerView?.visibility = View.VISIBLE
                    } else {
                        dividerView?.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A second guard for instances that reach start without onConfirm, such as ones recreated
        // by the system.
        if (onConfirm == null) {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        const val defaultFlag = 0
        /**
         * Shared by every instance and kept only in memory, so the throttle starts over with each
         * new process.
         */
        var lastAdShowTime = 0L

    }
}
