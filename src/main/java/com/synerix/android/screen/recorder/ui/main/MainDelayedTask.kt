/*
 * Runs one of three deferred jobs chosen by taskId, and casts target to the type that job needs.
 * The jobs resolve and store the notch status, wire the main ViewPager to its tabs, or scroll the
 * images list to the top. The id and the target type must agree, or the cast fails at run time.
 */
package com.synerix.android.screen.recorder.ui.main

import analytics.Analytics
import bridge.MediaBridge
import com.synerix.android.recorder.base.LatestDataMgr
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.screen.recorder.ui.base.App
import notch.NotchChecker

class MainDelayedTask(private val target: Any, private val taskId: Int) : Runnable {

    override fun run() {
        when (taskId) {
            TASK_ID_CHECK_NOTCH_HINT -> {
                val activity = target as MainActivity

                val mediaBridge = MediaBridge.Holder.instance
                // -1: the notch status has not been resolved yet
                if (mediaBridge.state() == -1) {
                    val notchChecker = NotchChecker.getInstance()
                    val window = activity.getWindow()
                    // A checker already marked unsupported skips detection and keeps its earlier
                    // notchResult.
                    if (!notchChecker.unsupported) {
                        if (notchChecker.notchScreen == null) {
                            notchChecker.initNotchScreen()
                        }
                        val notchScreen = notchChecker.notchScreen
                        // If the detector still cannot be made after the lazy init, the device is
                        // marked unsupported and treated as having no notch.
                        if (notchScreen == null) {
                            notchChecker.unsupported = true
                            notchChecker.notchResult = false
                        } else {
                            notchChecker.notchResult = notchScreen.hasNotch(window)
                        }
                    }
                    // Any result other than true, including null, is stored as 0, meaning no
                    // notch.
                    val notchStatus = if (notchChecker.notchResult == true) 1 else 0
                    if (notchStatus == 0 || notchStatus == 1) {
                        AppPrefs.putInt("notch_status", notchStatus)
                        mediaBridge.notchStatus = notchStatus
                    }
                }
            }
            TASK_ID_INIT_VIEW_PAGER -> {
                val activity = target as MainActivity
                // The adapter comes from the application object, so the activity's application
                // must be App.
                activity.dataBinding.viewPager.adapter = (activity.getApplication() as App).createMainPresenter(activity)
                activity.dataBinding.tabLayout.setupWithViewPager(activity.dataBinding.viewPager)
                activity.dataBinding.viewPager.addOnPageChangeListener(com.synerix.android.screen.recorder.ui.main.MainPageChangeListener(activity))
                // Logs a show event for the page that is current at setup; indexes above 3 log
                // nothing.
                when (activity.dataBinding.viewPager.currentItem) {
                    0 -> {
                        Analytics.logEvent("r_5_2home_vid_show")
                    }
                    1 -> {
                        Analytics.logEvent("r_5_2home_pic_show")
                    }
                    2 -> {
                        Analytics.logEvent("r_5_9home_gif_show")
                    }
                    3 -> {
                        Analytics.logEvent("r_5_11home_mp3_show")
                    }
                    else -> {}
                }
                activity.dataBinding.tabLayout.setupWithViewPager(activity.dataBinding.viewPager)
                // Observes the total count with the activity as lifecycle owner, so updates stop
                // once the activity is destroyed.
                LatestDataMgr.totalCount.observe(activity, activity.totalCountObserver)
            }
            else -> {
                val fragment = target as ImagesFragment
                val recyclerView = fragment.binding?.recyclerView
                var itemCount = 0
                // Items are counted only when the binding exists and the list is attached;
                // otherwise itemCount stays 0 and no scroll happens.
                if (fragment.binding != null && recyclerView?.isAttachedToWindow == true) {
                    itemCount = fragment.binding?.recyclerView?.adapter?.itemCount ?: 0
                }
                if (itemCount > 0) {
                    fragment.binding?.recyclerView?.smoothScrollToPosition(0)
                }
            }
        }
    }

    companion object {
        const val TASK_ID_CHECK_NOTCH_HINT = 0

        const val TASK_ID_INIT_VIEW_PAGER = 1

        const val TASK_ID_IMAGE_SCROLL_TOP = 2
    }
}
