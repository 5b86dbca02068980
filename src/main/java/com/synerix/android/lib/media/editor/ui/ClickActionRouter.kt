/*
 * Routes a click to one of several unrelated screen actions chosen by actionId, casting target and
 * payload to the types that branch expects. Each instance is built with fixed arguments, so a
 * wrong pairing of id and objects fails with a ClassCastException only when the view is clicked.
 * The branches work directly on fragments, activities and adapters: they set flags such as
 * isLaunching, update adapter rows, log analytics events and launch other screens. Any actionId
 * outside 0 to 8 takes the final branch.
 */
package com.synerix.android.lib.media.editor.ui

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.banner.BannerPagerAdapter
import app.ui.base.BasePage
import bridge.FeatureFlags
import com.synerix.android.lib.media.fulleditor.main.mp3.AudioPlayActivity
import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabFragment
import com.synerix.android.lib.recorder.ui.glance.MultiVideosGlanceActivity
import com.synerix.android.lib.recorder.util.RecordDebugMonitor
import com.synerix.android.recorder.base.LatestDataMgr
import com.synerix.android.screen.recorder.ui.main.ImagesFragment
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.main.VideosFragment
import com.synerix.android.screen.recorder.ui.view.SwitchPreferenceCompatHolder
import com.synerix.android.screen.recorder.util.RecorderUtil
import com.synerix.android.recorder.base.RecLogger as AdPlacementUtil
import video.glance.VideoGlanceModel

/**
 * actionId picks the branch in onClick; target and payload are untyped, and each must match the
 * type that branch casts it to.
 */
class ClickActionRouter(val actionId: Int, val target: Any?, val payload: Any?) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    when (actionId) {
      0 -> {
        // When a listener is supplied, it handles the click in full; the host activity is closed
        // only when target is null.
        val host = payload as BaseMediaPlayerActivity
        val originalListener = target as View.OnClickListener?
        if (originalListener != null) {
          originalListener.onClick(v)
        } else {
          host.finish()
        }
      }

      1 -> {
        val page = target as BasePage
        val activity = payload as com.synerix.android.lib.media.editor.ui.MediaEditActivity
        page.onAttach(activity)
      }

      2 -> {
        val holder = target as com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabFragment.Mp3ItemHolder
        val fragment = payload as com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabFragment
        // If either binding value is null, the click ends with no effect.
        val item = holder.binding.item ?: return
        val editorViewModel = holder.binding.viewModel ?: return
        // In editing mode a tap only toggles the item's selection; otherwise it opens the audio
        // player.
        if (editorViewModel.isEditing.get()) {
          editorViewModel.toggleSelection(item.item.id)
        } else {
          Analytics.logEvent("r_5_11_1home_mp3_tap")

          fragment.isLaunching = true
          // A selected row is cleared on the clicked item and on the adapter entry with the same
          // id. The entry is found by id rather than by holder position, and notifyItemChanged
          // redraws the row. If no entry matches, index is -1 and nothing is redrawn.
          if (item.isSelected) {
            item.isSelected = false
            val binding = fragment.binding
            val recyclerView = binding?.recyclerView
            val adapter = recyclerView?.adapter as? Mp3TabFragment.Mp3Adapter
            if (adapter != null) {
              val players = adapter.currentList
              val index = players.indexOfFirst { it.item.id == item.item.id }
              if (index >= 0) {
                players[index].isSelected = item.isSelected
                adapter.notifyItemChanged(index)
              }
            }
          }
          // The uri is dropped from the new-audio records by its string form before the player is
          // started.
          LatestDataMgr.removeNewMp3(item.item.uri.toString())
          fragment.isLaunching = false
          val intent = Intent(fragment.requireContext(), AudioPlayActivity::class.java)
          intent.putExtra("audio_uri", item.item.uri)
          intent.putExtra("audio_name", item.item.name)
          fragment.startActivity(intent)
        }
      }

      3 -> {
        val model = target as VideoGlanceModel
        val activity = payload as MultiVideosGlanceActivity
        MultiVideosGlanceActivity.Companion.launch(model, activity)
      }

      4 -> {
        val container = target as LinearLayout
        val host = payload as Activity
        // Only fields that carry the DebugField annotation are reset; set(null, ...) means they
        // are static fields.
        val fieldsRef = com.synerix.android.lib.recorder.util.RecordDebugMonitor::class.java.declaredFields.filter {
          it.isAnnotationPresent(com.synerix.android.lib.recorder.util.RecordDebugMonitor.DebugField::class.java)
        }
        // Restore every annotated debug field to its recorded default value
        for (it in fieldsRef) {
          it.set(null, RecordDebugMonitor.defaultValues[it])
        }
        // After the reset, the panel is rebuilt from an empty container.
        container.removeAllViews()
        com.synerix.android.lib.recorder.util.RecordDebugMonitor.showDebugPanel(host, container)
      }

      5 -> {
        val holder = target as com.synerix.android.screen.recorder.ui.main.ImagesFragment.ImagesHolder
        val fragment = payload as com.synerix.android.screen.recorder.ui.main.ImagesFragment
        val image = holder.binding.item ?: return
        val editorViewModel = holder.binding.viewModel ?: return
        // When selectAllFlag is set, a tap toggles the image's selection instead of opening it.
        val selectAll = editorViewModel.selectAllFlag.get()
        if (selectAll) {
          editorViewModel.toggleSelection(image.item.id)
        } else {
          Analytics.logEvent("r_5_2home_pic_tap")

          fragment.isLaunching = true
          // This is the same deselection as in the audio branch, applied to the images adapter.
          if (image.isSelected) {
            image.isSelected = false
            val binding = fragment.binding
            val recyclerView = binding?.recyclerView
            val adapter = recyclerView?.adapter as? ImagesFragment.ImagesAdapter
            if (adapter != null) {
              val players = adapter.currentList
              val index = players.indexOfFirst { it.item.id == image.item.id }
              if (index >= 0) {
                players[index].isSelected = image.isSelected
                adapter.notifyItemChanged(index)
              }
            }
          }
          LatestDataMgr.removeNewImage(image.item.uri.toString())
          fragment.isLaunching = false
          // If the fragment has no activity, no editor opens and pendingEdit is left unchanged.
          val activity = fragment.activity
          if (activity != null) {
            val intent = Intent(activity, ImageEditActivity::class.java)
            val position = holder.adapterPosition
            val recyclerView = fragment.binding?.recyclerView
            val adapter = recyclerView?.adapter as ImagesFragment.ImagesAdapter
            val players = adapter.currentList
            // Entries up to the clicked position whose type is not 1 are not counted in the image index
            var index = position
            for (i in players.indices) {
              if (i > position) break
              if (players[i].type != 1) index -= 1
            }
            intent.putExtra("index", index)
            // The result is delivered to the activity with request code 118, not to the fragment.
            activity.startActivityForResult(intent, 118)

            fragment.pendingEdit = false
          }
        }
      }

      6 -> {
        val activity = target as MainActivity
        val dialog = payload as androidx.appcompat.app.d_2
        // The event is logged before the SDK check, so it is recorded on every device.
        Analytics.logEvent("r_5_4_1home_avoidabnormalstop_allow")

        run gotoBatterySettings@{
          val recordTag = RecorderUtil.tag
          // Below API 23 the labelled run returns early without starting any screen, but the
          // dialog is still dismissed afterwards.
          if (Build.VERSION.SDK_INT < 23) return@gotoBatterySettings
          val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
          val intent = Intent()
          val requestCode = activity.batteryRequestCode
          // If the app is not yet exempt, it gets the per-package request screen with a package:
          // uri. If it is already exempt, it is sent to the general optimization settings list,
          // started with FLAG_ACTIVITY_NEW_TASK. Both paths use the activity's batteryRequestCode.
          if (!powerManager.isIgnoringBatteryOptimizations(activity.packageName)) {
            intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            intent.data = Uri.parse("package:${activity.packageName}")
            // If no activity can handle the intent, this path only logs and starts nothing.
            if (intent.resolveActivity(activity.packageManager) != null) {
              activity.startActivityForResult(intent, requestCode)
            } else {
              AdPlacementUtil.log(
                recordTag,
                "gotoBatteryOptimizedSettingsScreen can't resolve such activity"
              )
            }
          } else {
            intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(activity.packageManager) != null) {
              activity.startActivityForResult(intent, requestCode)
            } else {
              AdPlacementUtil.log(
                recordTag,
                "gotoBatteryOptimizedSettingsScreen can't resolve such activity"
              )
            }
          }
        }
        // The dialog is dismissed whichever path the settings step took.
        dialog.dismiss()
      }

      7 -> {
        val item = target as com.synerix.android.screen.recorder.ui.main.VideosFragment.VideosHolder
        val fragment = payload as com.synerix.android.screen.recorder.ui.main.VideosFragment
        val binding = item.binding
        val videoItem = binding.selectedVideo ?: return
        val featureFlags = FeatureFlags.Holder
        val flags = featureFlags.instance
        // When the flag is enabled, the tap opens a menu anchored to the clicked view, so v must
        // not be null here; otherwise the video opens directly.
        if (flags.isEnabled) {
          val viewModel = fragment.getViewModel()
          viewModel.showMenu(v!!, videoItem)
        } else {
          fragment.openVideo(videoItem)
        }
      }

      8 -> {
        val pref = target as SwitchPreferenceCompatHolder
        val host = payload as View
        pref.s(host)
      }

      else -> {
        // Any actionId not matched above lands here, and the bug report screen is opened with the
        // container's context.
        val adapter = target as BannerPagerAdapter
        val container = payload as ViewGroup
        Analytics.logEvent("setting_bug_hunter_banner_tap")
        BannerPagerAdapter.openBugReport(container.context)
      }
    }
  }
}
