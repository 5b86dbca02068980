/*
 * Builds the line that names the plan currently held and the given saving text, makes both parts
 * bold and white, and shows the result in binding.savePercent.
 */
package com.synerix.android.fullapp.iap.ui

import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.synerix.android.fullapp.R
import com.synerix.android.fullapp.iap.ui.IapManagementActivity.Companion.WEEKLY
import com.synerix.android.fullapp.iap.ui.IapManagementActivity.Companion.YEARLY

fun IapManagementActivity.renderSkuInfo(savePercentStr: String) {
    val planName = when (selectedPlan) {
        WEEKLY -> getString(R.string.iab_subscription_weekly)
        YEARLY -> getString(R.string.iab_subscription_annual)
        else -> getString(R.string.iab_subscription_monthly)
    }
    val fullStr = getString(R.string.plan_changes_from_previous_to_current, planName, savePercentStr)
    val spannableString = SpannableString(fullStr)
    // indexOf finds the first occurrence, so both strings must appear in the formatted text; for
    // example, savePercentStr '30%' found at index 20 is styled from 20 up to 23.
    val start_plan_name = fullStr.indexOf(planName)
    val start_percent = fullStr.indexOf(savePercentStr)
    // Each part gets two spans over the same range, one bold and one white, each with flag 0.
    spannableString.setSpan(StyleSpan(android.graphics.Typeface.BOLD), start_plan_name, start_plan_name + planName.length, 0)
    spannableString.setSpan(ForegroundColorSpan(Color.WHITE), start_plan_name, start_plan_name + planName.length, 0)
    spannableString.setSpan(StyleSpan(android.graphics.Typeface.BOLD), start_percent, start_percent + savePercentStr.length, 0)
    spannableString.setSpan(ForegroundColorSpan(Color.WHITE), start_percent, start_percent + savePercentStr.length, 0)
    binding.savePercent.text = spannableString
}
