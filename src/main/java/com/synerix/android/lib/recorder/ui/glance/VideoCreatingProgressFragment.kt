/*
 * Shows a progress bar that counts the shared progress value up to 100 and then either attaches an
 * interstitial ad or closes itself. The progress lives in an activity-scoped view model, so a
 * value set elsewhere carries over and the count continues from it. The work runs in a coroutine
 * that only proceeds while the fragment is resumed. dismissFragment first publishes a close event
 * through the view model and then removes the fragment, reporting any failure to Crashlytics.
 */
package com.synerix.android.lib.recorder.ui.glance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import callbacks.AdCloseListener
import com.synerix.android.recorder.base.RRemoteConfigUtil
import com.synerix.android.recorder.base.ad.AdShow
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.databinding.CreatingProgressBinding
import event.Event
import kotlinx.coroutines.delay
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class VideoCreatingProgressFragment : Fragment() {
    /**
     * Scoped to the activity, so the activity and this fragment see the same progress and
     * closeEvent.
     */
    private val viewModel: VideoGlanceViewModel by activityViewModels()
    val cache = mutableMapOf<Any, Any?>()

    companion object {
        const val ZERO = 0
        fun dismissFragment(fragment: VideoCreatingProgressFragment) {
            // The close event is set before the removal, so listeners are notified even if the
            // transaction throws.
            fragment.viewModel.closeEvent.setValue(Event(true))
            try {
                fragment
                    .activity
                    ?.supportFragmentManager
                    ?.beginTransaction()
                    ?.remove(fragment)
                    ?.commitAllowingStateLoss()

            } catch (e: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<CreatingProgressBinding>(
            inflater,
            R.layout.fragment_creating_progress,
            container,
            false,
            null
        )

        // Keeps the progress bar in step with every value the animation or the view model sets.
        viewModel.progress.observe(this) { binding.progressIndicator.progress = it }
        binding.setLifecycleOwner(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The block suspends while the fragment is not resumed and is cancelled when its lifecycle
        // ends.
        lifecycleScope.launchWhenResumed {
            // Raises the progress by one every 20 ms until it reaches 100
            suspend fun progressAnimation() {
                // A missing value counts as ZERO, and a value of exactly 100 skips the animation.
                var value = viewModel.progress.getValue() ?: ZERO
                if (value != 100) {
                    delay(20)
                    do {
                        // The value is reread on each step, so changes made elsewhere are picked
                        // up; starting from 97, it sets 98, 99 and 100 and then stops.
                        value = viewModel.progress.getValue() ?: ZERO
                        value += 1
                        if (value <= 100) {
                            viewModel.progress.setValue(value)
                        } else {
                            // A value already past 100 is clamped to 100.
                            viewModel.progress.setValue(100)
                            break
                        }
                        if (viewModel.progress.getValue() == 100) {
                            break
                        }
                        delay(20)
                    } while (true)
                }
            }

            progressAnimation()
            // The fragment stays open only when an interstitial was attached.
            var hasAd = false
            if (RRemoteConfigUtil.shouldShowAd("recording_video_saved_interstitial")) {
                val loaded = AdShow(
                    requireActivity(),
                    listOf("recording_video_saved_interstitial"),
                    listOf(0)
                ).getLoadedAd(true)
                if (loaded != null) {
                    // The close listener receives this fragment so that closing the ad can be
                    // handled from here.
                    loaded.host = AdCloseListener(this@VideoCreatingProgressFragment)
                    loaded.onAttach(requireActivity())
                    hasAd = true
                }
            }
            if (!hasAd) {
                dismissFragment(this@VideoCreatingProgressFragment)
            }
        }
    }
}
