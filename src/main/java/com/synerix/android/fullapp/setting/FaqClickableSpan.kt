/*
 * Opens the FAQ screen when the linked text is tapped, and runCatching discards any exception from
 * startActivity, so a failed launch does nothing.
 */
package com.synerix.android.fullapp.setting

import android.content.Context
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.synerix.android.screen.recorder.ui.settings.FAQActivity

class FaqClickableSpan(val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        kotlin.runCatching {
            context.startActivity(Intent(context, FAQActivity::class.java))
        }
    }
}
