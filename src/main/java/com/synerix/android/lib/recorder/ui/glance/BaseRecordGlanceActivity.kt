/*
 * Hosts the recording result screen: a progress fragment covers the view until the video is ready,
 * then a single-video or multi-video fragment shows the result. onCreate wires the observers. The
 * save-result observer fills the view model with the saved items, picks the fragment, sets the
 * tips card, or on failure opens an error or no-space screen and finishes. Creation counts as
 * finished only after two signals, the close event and the save result. viewHasCreated works as a
 * two-step latch between them: the first signal sets it, and the second raises
 * creatingFinishedEvent, which clears the creating state, may schedule the rating screen and
 * removes the progress fragment.
 */
package com.synerix.android.lib.recorder.ui.glance

import video.glance.VideoGlanceModel as GlanceVideoItem
import analytics.Analytics as EventAgent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.core.FinishState
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.lib.recorder.ui.other.NoSpaceActivity
import com.synerix.android.lib.recorder.ui.other.RecorderErrorActivity
import com.synerix.android.lib.recorder.util.RecordActionStatistics
import com.synerix.android.recorder.base.RecordingState
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.app.RecorderBean
import com.synerix.android.recorder.base.BaseActivity
import common.BugHunterUtils
import com.synerix.android.recorder.base.StorageUtils
import appcontext.AppContextHolder
import event.EventObserver
import event.SingleEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import result.SaveResult
import status.RecordStatus
import tips.GlanceEventObserver
import tips.NoSoundTipsClickListener
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

abstract class BaseRecordGlanceActivity : BaseActivity() {

    /**
     * Built lazily through ViewModelProvider, so the same view model, with its latch and saved
     * items, is kept across activity recreation.
     */
    val viewModel by lazy {
        ViewModelProvider(this).get(VideoGlanceViewModel::class.java)
    }

    /**
     * Each fragment is created once per activity instance, on first use, and the same object is
     * reused by every later transaction.
     */
    val progressFragment by lazy {
        VideoCreatingProgressFragment()
    }

    val singleVideoFragment by lazy {
        SingleVideoGlanceFragment()
    }

    val multiVideoFragment by lazy {
        MultiVideoGlanceFragment()
    }

    override fun finish() {
        super.finish()
        // fromBugHunter is set only by the single-video branch of the save-result observer, so
        // other results close with the normal event.
        if (viewModel.fromBugHunter) {
            EventAgent.logEvent("setting_report_result_close")
        } else {
            EventAgent.onEvent("r_3_5record_result_close") {
                putString("from", ScreenRecorder.triggerEvent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The value is cleared before observing, so the new observer does not receive an event
        // left over from an earlier screen.
        RecordStatus.glanceEvent.value = null
        RecordStatus.glanceEvent.observe(this, GlanceEventObserver(this))

        RecorderAgent.saveResultEvent.observe(this, onVideoSaveResult(this))
        viewModel.creatingFinishedEvent.observe(this, onCreatingFinished(this))
        // The creating step's end and the save result each mark one half; the second raises
        // creatingFinishedEvent.
        viewModel.closeEvent.observe(this, EventObserver {
            if (viewModel.viewHasCreated) viewModel.creatingFinishedEvent.value = SingleEvent(true) else viewModel.viewHasCreated = true
        })

        // After recreation the view model may already hold a finished event; in that case the
        // progress cover is not added again.
        if (viewModel.creatingFinishedEvent.value == null) {
            supportFragmentManager.beginTransaction().let {
                it.replace(
                    R.id.flCoverView,
                    progressFragment
                )
                it.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Only adds the removal to the caller's transaction, and the caller commits it. Subclasses can
     * override this to change what is removed when creation finishes.
     */
    open fun removeProgressFragment(transaction: FragmentTransaction) {
        transaction.remove(progressFragment)
    }

    /**
     * NEW_TASK and CLEAR_TASK together make the error screen the only activity in a new task. With
     * start true, the intent also carries the generic unexpected-error message.
     */
    fun showErrorActivity(start: Boolean) {
        val errorIntent = Intent(this, RecorderErrorActivity::class.java)
        errorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        errorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        errorIntent.putExtra("error_req_start", start)
        if (start) {
            errorIntent.putExtra(
                "error_message",
                getString(R.string.vidma_unexpected_error_simple_tip)
            )
        }
        startActivity(errorIntent)
    }

    companion object {
        private fun onCreatingFinished(ctx: BaseRecordGlanceActivity): Observer<SingleEvent<Boolean>> {
            return Observer { integerSingleEvent ->
                if (integerSingleEvent.getContent() == true) {
                    RecordingState.setCreating(false)
                    // Both prefs must agree: will_show_rating_dialog defaults to true and
                    // time_to_show_video_rating defaults to false, so by default no rating screen
                    // is shown.
                    if ((AppPrefs.getPrefs().getBoolean("will_show_rating_dialog", true) && AppPrefs.getPrefs()
                            .getBoolean("time_to_show_video_rating", false))
                    ) {
                        // Runs in the view model's scope on the main thread after a 500 ms delay,
                        // so it continues if the activity is recreated and stops only when the
                        // view model is cleared.
                        ctx.viewModel.viewModelScope.launch(Dispatchers.Main) {
                            delay(500)
                            val intent = Intent(ctx, GlanceRateActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            ctx.startActivity(intent)
                        }
                    }
                    // The progress fragment is removed at once and does not wait for the rating
                    // delay.
                    val transaction = ctx.supportFragmentManager.beginTransaction()
                    ctx.removeProgressFragment(transaction)
                    transaction.commitAllowingStateLoss()
                }
            }
        }

        private fun onVideoSaveResult(ctx: BaseRecordGlanceActivity): Observer<SingleEvent<SaveResult>> {
            return Observer { integerSingleEvent ->
                val saveResult = integerSingleEvent.getContent()
                if (saveResult != null) {
                    // Same latch as the closeEvent observer: whichever signal arrives second
                    // raises creatingFinishedEvent.
                    val viewHasCreated = ctx.viewModel.viewHasCreated
                    if (viewHasCreated) {
                        ctx.viewModel.creatingFinishedEvent.setValue(
                            SingleEvent(true)
                        )
                    } else {
                        ctx.viewModel.viewHasCreated = true
                    }
                    // Exactly one saved item uses the single-video view. It counts as a bug-hunter
                    // recording only when bug_hunter_key equals bug_hunter_start. Both bug-hunter
                    // prefs are then reset to idle, so the next save is not treated the same way.
                    if (saveResult.beans.size == 1) {
                        ctx.viewModel.fromBugHunter = AppPrefs.getPrefs()
                            .getString("bug_hunter_key", "bug_hunter_idle") == "bug_hunter_start"
                        val bundle = Bundle()
                        if (ctx.viewModel.fromBugHunter) {
                            BugHunterUtils.onVideoSaved(ctx)
                            AppPrefs.putString("report_log_status_key", "report_log_status_idle")
                            AppPrefs.putString("bug_hunter_key", "bug_hunter_idle")
                            bundle.putBoolean("showSubmit", true)
                        }
                        bundle.putBoolean("from_video_glance", true)
                        bundle.putString(
                            "ad_placement",
                            "return_homepage_record_saved"
                        )
                        // The bundle is stored on the bean itself, and the same bean object
                        // becomes singleVideo.
                        saveResult.beans[0].extra = bundle
                        ctx.viewModel.singleVideo = saveResult.beans[0]
                    } else {
                        val model = ctx.viewModel
                        model.multiVideos.clear()
                        if (saveResult.beans.isNotEmpty()) {
                            // the video items are framed by an empty placeholder item on each side
                            model.multiVideos.add(GlanceVideoItem(RecorderBean(Uri.EMPTY, 1, ""), true))
                            for (bean in saveResult.beans) {
                                model.multiVideos.add(GlanceVideoItem(bean, false))
                            }
                            model.multiVideos.add(GlanceVideoItem(RecorderBean(Uri.EMPTY, 1, ""), true))
                        }
                    }
                    if (saveResult.success) {
                        val entity = ctx.viewModel.singleVideo
                        val moreList = ctx.viewModel.multiVideos
                        ctx.findViewById<View>(R.id.contentLayout)?.visibility = View.VISIBLE
                        // A set singleVideo takes priority. If it is unset and the list is empty,
                        // the activity closes; otherwise the multi-video fragment is shown.
                        if (entity != null) {
                            ctx.supportFragmentManager.beginTransaction().replace(
                                R.id.thumbnailLayout,
                                ctx.singleVideoFragment
                            ).commitAllowingStateLoss()
                            RecordActionStatistics.onResultShown()
                        } else if (moreList.isEmpty()) {
                            ctx.finish()
                        } else {
                            ctx.supportFragmentManager.beginTransaction().replace(
                                R.id.thumbnailLayout,
                                ctx.multiVideoFragment
                            ).commitAllowingStateLoss()
                            RecordActionStatistics.onResultShown()
                        }
                        // If either tip view is missing from the layout, the tips are skipped, but
                        // the fragment above has already been committed.
                        val noSoundTips = ctx.findViewById<TextView>(
                            R.id.tvTips
                        ) ?: return@Observer
                        val tipsCardView = ctx.findViewById<View>(
                            R.id.tipCardView
                        ) ?: return@Observer
                        // The dev event is logged only when the recording ran out of space and
                        // internal audio was muted.
                        if (RecordStatus.noSpace.value == true) {
                            if (ScreenRecorder.internalMute) {
                                EventAgent.logEvent("dev_no_space_and_internal_mute")
                            }
                        }
                        // The out-of-space tip takes priority over the no-sound tip. In that case
                        // the storage icon is placed at the start and no click listener is set
                        // here.
                        if (RecordStatus.noSpace.value == true) {
                            noSoundTips.text = ctx.getString(R.string.vidma_out_of_space)
                            noSoundTips.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_storage,
                                0,
                                0,
                                0
                            )
                            tipsCardView.visibility = View.VISIBLE
                        } else {
                            if (ScreenRecorder.internalMute) {
                                noSoundTips.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_theme_arrow,
                                    0
                                )
                                val tvGotoStr = ctx.getString(R.string.vidma_go_to_faq)
                                val text = ctx.getString(R.string.vidma_no_sound_tips, tvGotoStr)
                                val spannableString = SpannableString(text)
                                // The span colours the first occurrence of the FAQ label inside
                                // the formatted tip text, from its start up to start plus its
                                // length.
                                val start = text.indexOf(tvGotoStr, 0)
                                val end = start + tvGotoStr.length
                                val color = ContextCompat
                                    .getColor(AppContextHolder.get(), R.color.themeColor)
                                spannableString.setSpan(
                                    ForegroundColorSpan(color), start, end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                noSoundTips.text = spannableString
                                noSoundTips.setOnClickListener(NoSoundTipsClickListener(ctx))
                                tipsCardView.visibility = View.VISIBLE
                            } else {
                                tipsCardView.visibility = View.GONE
                            }
                        }
                    } else {
                        // Failure path. An empty Restart result opens the error screen with start
                        // true and returns at once, so the no-space check below never sees this
                        // case.
                        if (saveResult.beans.isEmpty() && saveResult.stopReason == FinishState.Restart) {
                            ctx.showErrorActivity(true)
                            ctx.finish()
                            return@Observer
                        }
                        // Retry opens the error screen with start false, without checking storage.
                        if (saveResult.stopReason == FinishState.Retry) {
                            ctx.showErrorActivity(false)
                            ctx.finish()

                        } else {
                            // The available-storage value is scaled by 0.9 and by 1024. For
                            // example, 20000 gives 20000 × 0.9 × 1024 = 18432000, which is below
                            // the threshold.
                            val canUseSizeBytes =
                                (StorageUtils.getAvailableStorage(ctx.applicationContext) * 0.9f * 1024).toLong()
                            // 20971520 is 20 × 1024 × 1024. Below it, the no-space screen replaces
                            // the task; otherwise the error screen opens. Restart results are sent
                            // to the error screen whatever the storage.
                            if (canUseSizeBytes < 20971520L && saveResult.stopReason != FinishState.Restart) {
                                EventAgent.onEvent("dev_no_space_error") {
                                    putString("size", "${canUseSizeBytes / 5}")
                                }
                                val intent = Intent(ctx, NoSpaceActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                ctx.startActivity(intent)
                            } else {
                                // Only a Restart result that still has saved items reaches here
                                // with start true; every other stop reason passes false.
                                ctx.showErrorActivity(if (saveResult.stopReason == FinishState.Restart) true else false)
                            }
                            // The activity closes on both branches, after the next screen has been
                            // started.
                            ctx.finish()
                        }
                    }
                }
            }
        }
    }
}
