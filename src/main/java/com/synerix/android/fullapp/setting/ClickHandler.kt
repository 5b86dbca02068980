/*
 * Routes one click to one of many unrelated screen actions. The caseId fixed at construction picks
 * a branch, and inside that branch target is cast to the type it expects, so caseId and target
 * must be paired correctly or the cast throws ClassCastException. The branches open activities,
 * switch editor fragments, toggle views, log analytics events and post to shared app events. No
 * state is kept between clicks, and ids outside 0 to 27 fall through and do nothing.
 */
package com.synerix.android.fullapp.setting

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import app.media.bridge.AppEvents
import appstate.AppState
import com.synerix.android.lib.brush.window.BrushCanvasWindow
import com.synerix.android.lib.media.editor.ui.MediaBGMListActivity
import com.synerix.android.lib.media.fulleditor.main.gif.GifTabFragment
import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabFragment
import com.synerix.android.lib.media.fulleditor.music.MusicFragment
import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.preview.model.TrimMode
import com.synerix.android.lib.media.fulleditor.preview.selector.MediaSourceSelectorActivity
import com.synerix.android.lib.media.fulleditor.preview.ui.CropFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.DurationFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.preview.ui.EditFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.PhotoEditActivity
import com.synerix.android.lib.media.fulleditor.preview.ui.PhotoEditClickListener
import com.synerix.android.lib.media.fulleditor.preview.ui.PhotoEditViewModel
import com.synerix.android.lib.media.fulleditor.preview.ui.RatioFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.SpeedFragment
import com.synerix.android.lib.media.fulleditor.subtitle.BaseDecorationFragment
import com.synerix.android.lib.media.fulleditor.subtitle.EditEmojiFragment
import com.synerix.android.lib.media.fulleditor.trim.VideoTrimFragment
import com.synerix.android.lib.media.fulleditor.trim.widget.RangeSeekBarContainer
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.lib.recorder.ui.controller.notification.ui.SimpleImageEditActivity
import com.synerix.android.lib.recorder.ui.other.RecorderErrorActivity
import com.synerix.android.lib.recorder.util.requestRecordPermission
import com.synerix.android.recorder.base.AppUtil
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.app.FBMode
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.screen.recorder.ui.settings.GrantNLAccessActivity
import com.synerix.android.screen.recorder.ui.settings.SettingsTopFragment
import com.synerix.android.screen.recorder.ui.settings.fb.FBSettingActivity
import com.synerix.android.screen.recorder.ui.splash.TermsActivity
import com.google.android.material.textfield.TextInputLayout
import editdata.SwapParams
import editor.EditFragmentController
import capture.state.StateUtils
import analytics.Analytics
import ui.showAsRoot
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * target is typed Any so that one listener class can serve every screen. caseId is a val, so an
 * instance always runs the same branch.
 */
class ClickHandler(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (caseId) {
            0 -> {
                val activity = target as FBSettingActivity
                // Settings cannot change while recording. Otherwise the custom mode's selected
                // state decides whether it is applied.
                if (StateUtils.isActive(ScreenRecorder.getRecordState())) {
                    Toast.makeText(activity, R.string.vidma_modify_config_warning, Toast.LENGTH_SHORT).showAsRoot()
                } else if (activity.binding.ivCustomMode.isSelected) {
                    // When the custom mode icon is not selected, nothing is saved.
                    AppPrefs.setFbMode(FBMode.Custom)
                }
            }
            1 -> {
                val window = target as BrushCanvasWindow
                window.setControlsVisible(true, false)
                val binding = window.binding
                binding.colorPickerView.visibility = View.VISIBLE
                val viewMD = binding.viewMD
                // The picker is bound to viewMD before it is shown to the user, so a color picked
                // there goes to that brush view.
                binding.colorPickerView.bindBrushView(viewMD)
                Analytics.logEvent("r_4_7_5popup_brush_toolbar_color_tap")
            }
            // The same clicked view is passed on, and ?. makes the click do nothing when no
            // addBgmClick listener is set.
            2 -> (target as FullVideoBGMView).addBgmClick?.onClick(view)
            3 -> {
                val fragment = target as GifTabFragment
                Analytics.logEvent("r_5_9_2home_gif_import")
                // Cases 3 and 5 open the same selector and differ only in the media_type extra and
                // the logged event.
                val intent = Intent(fragment.requireContext(), MediaSourceSelectorActivity::class.java)
                intent.putExtra("media_type", MediaType.GIF)
                fragment.startActivity(intent)
            }
            4 -> {
                val editText = target as EditText
                // Only a tap on an unfocused field selects all of its text. Taps while it already
                // has focus are left to the field's normal handling.
                if (!editText.isFocused) {
                    editText.requestFocusFromTouch()
                    editText.selectAll()
                }
            }
            5 -> {
                val fragment = target as Mp3TabFragment
                Analytics.logEvent("r_5_11_2home_mp3_import")
                val intent = Intent(fragment.requireContext(), MediaSourceSelectorActivity::class.java)
                intent.putExtra("media_type", MediaType.MP3)
                fragment.startActivity(intent)
            }
            6 -> {
                val fragment = target as MusicFragment
                fragment.editMainModel().pausePlayer()
                // Playback is paused before leaving for the music list, and the result comes back
                // under request code 105.
                fragment.startActivityForResult(Intent(fragment.activity, MediaBGMListActivity::class.java), 105)
            }
            7 -> {
                val fragment = target as CropFragment
                val model = fragment.editMainModel()
                // view!! means this branch needs a non-null view, as do cases 11 and 13.
                model.onPlayClick(view!!)
            }
            8 -> {
                val fragment = target as DurationFragment
                // mediaViewRef may be null or its view already collected, so the player is rebound
                // only to a view that still exists. The switch back to EDIT happens either way,
                // and case 14 works the same.
                val mediaView = fragment.mediaViewRef?.get()
                if (mediaView != null) {
                    fragment.editMainModel().playerHelper.bindView(mediaView, fragment.editMainModel())
                }
                fragment.controller?.switchFragment(EditFragmentId.EDIT, null)
            }
            9 -> (target as EditActivityExo).onSupportBackPressed()
            10 -> (target as EditFragment).mBinding.transitionList.visibility = View.GONE
            // Hands the click to PhotoEditClickListener with its case 2, passing on the same
            // clicked view.
            11 -> PhotoEditClickListener(target as PhotoEditActivity, 2).onClick(view!!)
            12 -> {
                val activity = target as PhotoEditActivity
                // Nothing is closed directly here. Setting pageState to Finish is left to
                // observers of the view model.
                activity.viewModel.pageState.setValue(PhotoEditViewModel.PageState.Finish)
            }
            13 -> {
                val fragment = target as RatioFragment
                val model = fragment.editMainModel()
                model.onPlayClick(view!!)
            }
            14 -> {
                val fragment = target as SpeedFragment
                val mediaView = fragment.mediaViewRef?.get()
                if (mediaView != null) {
                    fragment.editMainModel().playerHelper.bindView(mediaView, fragment.editMainModel())
                }
                fragment.controller?.switchFragment(EditFragmentId.EDIT, null)
            }
            15 -> {
                // The star projection lets one branch serve any BaseDecorationFragment subclass.
                // restore() always runs, but the switch to EDIT happens only when the activity is
                // an EditFragmentController.
                val fragment = target as BaseDecorationFragment<*>
                fragment.decorationViewModel.restore()
                val controller = fragment.activity as? EditFragmentController
                controller?.switchFragment(EditFragmentId.EDIT, null)
            }
            16 -> {
                val fragment = target as EditEmojiFragment
                val action = SwapParams()
                // The insert index is looked up at the horizontal middle of the strip; for
                // example, a maxDisplayWidth of 1080 gives 540, along with itemWidth. The tag and
                // the "add" channel go to the sticker fragment in SwapParams.
                action.tag = fragment.emojiViewModel.findInsertIndex(fragment.maxDisplayWidth / 2, fragment.itemWidth)
                action.channel = "add"
                val controller = fragment.activity as? EditFragmentController
                controller?.switchFragment(EditFragmentId.SUB_EMOJI_STICKER, action)
            }
            17 -> {
                val fragment = target as VideoTrimFragment
                // A missing seek bar counts as 0 ms and gets the warning too. For example, 1500
                // shows the toast, while 2000 goes on to middle mode.
                if ((fragment.rangeSeekBar?.duration ?: 0L) < 2000L) {
                    Toast.makeText(fragment.requireContext(), R.string.vidma_edit_two_second, Toast.LENGTH_LONG).showAsRoot()
                } else {
                    // Selecting rangeFrame and unselecting timeText marks the middle-trim control
                    // as the active one.
                    fragment.trimBinding.rangeFrame.isSelected = true
                    fragment.trimBinding.timeText.isSelected = false
                    // The trim mode is stored in the source data and applied to the seek bar as
                    // well, with resetRange running before setMode.
                    fragment.mediaSourceData?.trimMode = TrimMode.MIDDLE
                    fragment.rangeSeekBar?.resetRange(RangeSeekBarContainer.Mode.MIDDLE)
                    fragment.rangeSeekBar?.setMode(RangeSeekBarContainer.Mode.MIDDLE)
                    // A null isVip value does not equal false, so the event is logged only for a
                    // known non-VIP user.
                    if (AppState.isVip.value == false) {
                        Analytics.logEvent("vip_editpage_removemid_tap")
                    }
                }
            }
            18 -> {
                val activity = target as SimpleImageEditActivity
                // Works as a toggle: controls are shown when the toolbar is GONE and hidden
                // otherwise.
                activity.setControlsVisible(activity.binding.toolBar.visibility == View.GONE)
            }
            19 -> {
                val activity = target as RecorderErrorActivity
                // Ends what is left of the failed recording, starts a new one on the main handler
                // after 500 ms, and closes this screen without waiting for it.
                RecorderAgent.stop()
                // The Handler uses the main looper, so the broadcast runs on the main thread after
                // this activity has already finished.
                Handler(Looper.getMainLooper()).postDelayed({ RecordController.broadcastControlEvent(ControlEvent.StartRecord, "recorder_error", null) }, 500)
                activity.finish()
            }
            20 -> (target as GrantNLAccessActivity).finish()
            21 -> {
                val fragment = target as SettingsTopFragment
                Analytics.logEvent("r_2_5setting_popup_auth_allow")
                // The flag is set before the permission request. The RECORDER event is posted even
                // when the fragment has no activity and so no request is made.
                fragment.popupAuthPending = true
                val activity = fragment.activity
                if (activity != null) {
                    requestRecordPermission(false, activity)
                }
                AppEvents.permissionRequestEvent.setValue("RECORDER")
            }
            22 -> AppUtil.contactUs(target as FBSettingActivity)
            23 -> (target as TermsActivity).finish()
            24 -> {
                val container = target as ViewGroup
                Analytics.logEvent("vip_setting_vipbanner_tap")
                val context = container.context
                // The VIP page is not opened here. A request tagged vipbanner is posted as an app
                // event instead.
                AppEvents.vipPageEvent.setValue(AppEvents.buildVipRequest(context, "vipbanner"))
            }
            25 -> {
                val delegate = target as TextInputLayout
                val editText = delegate.editText
                if (editText != null) {
                    // Clears the text in place. With no editText attached, the click does nothing.
                    editText.text?.clear()
                    delegate.refreshDrawableState()
                }
            }
            // Forwards the click to the layout's end icon, and ?. skips it when the layout has no
            // view with that id.
            26 -> (target as TextInputLayout).findViewById<View>(com.google.android.material.R.id.text_input_end_icon)?.performClick()
            27 -> {
                val delegate = target as TextInputLayout
                val editText = delegate.editText
                if (editText != null) {
                    // The selection end is saved before the toggle and put back after it, so the
                    // caret stays where it was. A value of -1 means there was no selection, and
                    // nothing is restored then.
                    val selectionEnd = editText.selectionEnd
                    // toggles between hidden and visible password text
                    if (editText.transformationMethod is PasswordTransformationMethod) {
                        editText.transformationMethod = null
                    } else {
                        editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd)
                    }
                    delegate.refreshDrawableState()
                }
            }
            // Other ids were the click of Vungle's native ad, which is not in the build.
            else -> Unit
        }
    }
}
