/*
 * Fills the plan rows from plans. For each of the weekly, monthly and yearly keys present, it logs
 * the details at debug level, makes the row visible, sets its price text and wires a tap to
 * launchPurchase with those details. A key missing from plans leaves its row unchanged, so a row
 * hidden by onCreate stays GONE.
 */
package com.synerix.android.fullapp.iap.ui

import android.util.Log
import android.view.View
import com.synerix.android.fullapp.R
import com.synerix.android.fullapp.iap.ui.IapManagementActivity.Companion.MONTHLY
import com.synerix.android.fullapp.iap.ui.IapManagementActivity.Companion.TAG
import com.synerix.android.fullapp.iap.ui.IapManagementActivity.Companion.WEEKLY
import com.synerix.android.fullapp.iap.ui.IapManagementActivity.Companion.YEARLY
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as FileLog
import pricing.price
import com.synerix.android.recorder.base.RecLogger.appendLog as xLog

fun IapManagementActivity.renderPlans() {
    // The click lambda names its view parameter _, so it refers to these product details, not to
    // the clicked view.
    plans[WEEKLY]?.let {
        if (AppLogger.isLoggable(Log.DEBUG)) {
            val msg = "Thread[${Thread.currentThread().name}]: renderPlan $WEEKLY: $it"
            Log.d(TAG, msg)
            if (AppLogger.xLogEnabled) {
                xLog(TAG, msg, AppLogger.xLogAppender)
            }
            if (AppLogger.fileLogEnabled) {
                FileLog.d(TAG, msg)
            }
        }
        binding.weeklyLayout.visibility = View.VISIBLE
        // The per-week string is filled with the price text that price() builds from the details.
        binding.weeklyPrice.text = getString(R.string.x_price_per_week, it.price())
        binding.weeklyLayout.setOnClickListener { _ ->
            launchPurchase(it)
        }
    }

    //按月订阅
    plans[MONTHLY]?.let {
        if (AppLogger.isLoggable(Log.DEBUG)) {
            val msg = "Thread[${Thread.currentThread().name}]: renderPlan $MONTHLY: $it"
            Log.d(TAG, msg)
            if (AppLogger.xLogEnabled) {
                xLog(TAG, msg, AppLogger.xLogAppender)
            }
            if (AppLogger.fileLogEnabled) {
                FileLog.d(TAG, msg)
            }
        }
        // The monthly and yearly rows follow the same steps, each with its own layout, price view
        // and string.
        binding.monthlyLayout.visibility = View.VISIBLE
        binding.monthlyPrice.text = getString(R.string.x_price_per_month, it.price())
        binding.monthlyLayout.setOnClickListener { _ ->
            launchPurchase(it)
        }
    }

    plans[YEARLY]?.let {
        if (AppLogger.isLoggable(Log.DEBUG)) {
            val msg = "Thread[${Thread.currentThread().name}]: renderPlan $YEARLY: $it"
            Log.d(TAG, msg)
            if (AppLogger.xLogEnabled) {
                xLog(TAG, msg, AppLogger.xLogAppender)
            }
            if (AppLogger.fileLogEnabled) {
                FileLog.d(TAG, msg)
            }
        }
        binding.yearlyLayout.visibility = View.VISIBLE
        binding.yearlyPrice.text = getString(R.string.x_price_per_year, it.price())
        binding.yearlyLayout.setOnClickListener { _ ->
            launchPurchase(it)
        }
    }
}
