/*
 * Handles taps on a clickable text span in the settings screen by opening whatever the tapped
 * ClickText's action asks for. It can open the FAQ screen, show a URI given by the span's tag, or
 * open a Facebook-settings screen. For that last action it starts a screen inside the app when
 * AppState reports VIP, and otherwise sends an implicit intent limited to this app's own package.
 * Every launch runs inside runCatching, so a failed start does nothing instead of crashing the tap
 * handler.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import appstate.AppState
import com.synerix.android.recorder.base.app.tip.ClickTextAction
import com.synerix.android.screen.recorder.ui.settings.fb.FBSettingActivity
import app.tip.ClickText

class ClickTextSpan(val action: ClickText, val activity: SettingsActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Any exception from the branches below is swallowed, for example
        // ActivityNotFoundException when no installed app can handle a View URI.
        runCatching {
            when (action.action) {
                ClickTextAction.Settings -> {

                }
                ClickTextAction.Faq -> {
                    activity.startActivity(Intent(activity, FAQActivity::class.java))
                }
                ClickTextAction.View -> {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action.tag))
                    // NEW_TASK lets the viewer open in its own task rather than stacking on the
                    // settings task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                }
                ClickTextAction.FBSettings -> {
                    // Comparing with true treats a null VIP value the same as false, so a state
                    // that is not loaded yet takes the non-VIP path.
                    if (AppState.isVip.value == true) {
                        activity.startActivity(
                            Intent(
                                activity,
                                FBSettingActivity::class.java
                            )
                        )
                    } else {
                        val intent = Intent()
                        // Setting the package means the custom action below can only resolve to a
                        // component of this same app.
                        intent.setPackage(activity.packageName)
                        intent.action = "com.synerix.android.ProFBSettingActivity"
                        runCatching {
                            activity.startActivity(intent)
                        }
                    }
                }
            }
        }
    }
}
