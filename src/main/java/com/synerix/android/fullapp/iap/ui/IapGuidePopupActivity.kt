/*
 * Shows a subscription upsell popup. On creation it looks for the configured product in the cached
 * product details, queries billing for it when it is absent, and fills the description and action
 * texts from skuInfo. Tapping the pay control installs purchaseCallback on the billing manager and
 * starts the purchase flow, either straight from the cache or after a query shown behind a
 * progress dialog. A reward event seen while the activity is resumed opens the discount dialog.
 * onDestroy detaches the callback and closes the progress dialog.
 */
package com.synerix.android.fullapp.iap.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.synerix.android.purchase.billing.BillingRepository as BillingManager
import com.synerix.android.purchase.billing.SkuDetailsQuery as ProductQuery
import com.synerix.android.fullapp.R
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as FileLogger
import app.ui.audiosetting.IapGuideBindingBase as ActivityIapGuidePopupBinding
import com.synerix.android.recorder.base.RecLogger as LogCollector
import reward.RewardState
import com.synerix.android.fullapp.iap.IapManager as SkuCache
import sku.SkuInfo
import sku.SkuInfoUpdater
import analytics.Analytics

class IapGuidePopupActivity : AppCompatActivity(),
    View.OnClickListener {
    private lateinit var binding: ActivityIapGuidePopupBinding
    /**
     * Set true in onResume and false in onPause; the reward observer opens the discount dialog
     * only while it is true.
     */
    var resumed = false
    /**
     * Set just before a purchase flow is launched; purchaseProcess reads it to decide whether to
     * show the progress dialog again.
     */
    var purchaseInProgress = false
    val skuInfo by lazy { SkuInfo() }
    val progressDialog by lazy { ProgressDialog(this) }

    /**
     * This one callback instance is installed on the billing manager at each pay tap and cleared
     * in onDestroy.
     */
    private val purchaseCallback = PurchaseCallback(this)

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    override fun finish() {
        Analytics.logEvent("vip_guide_page_close")
        super.finish()
    }

    fun updateSubtitle() {
        // Chooses one of four description strings. A trialDays other than "0" adds the trial-days
        // prefix, and hasTrial picks the trial or the normal price wording. Example: trialDays "7"
        // with hasTrial false gives the plan_sub text with 7, a comma, then the plan_normal text
        // with the price.
        val text = if (skuInfo.trialDays != DEFAULT_VALUE.toString()) {
            if (skuInfo.hasTrial) {
                getString(R.string.trial_guide_desc_home_product_plan_sub, skuInfo.trialDays) + ", " +
                        getString(R.string.trial_guide_desc_home_product_plan, skuInfo.price)
            } else {
                getString(R.string.trial_guide_desc_home_product_plan_sub, skuInfo.trialDays) + ", " +
                        getString(R.string.trial_guide_desc_home_product_plan_normal, skuInfo.price)
            }
        } else {
            if (skuInfo.hasTrial) {
                getString(R.string.trial_guide_desc_home_product_price, skuInfo.price)
            } else {
                getString(R.string.trial_guide_desc_home_product_price_normal, skuInfo.price)
            }
        }
        binding.tvDesc.text = text
        val homePopupText = if (skuInfo.hasTrial) {
            getString(R.string.trial_guide_action_product)
        } else {
            getString(R.string.trial_guide_action_product_normal)
        }
        binding.tvAction.text = homePopupText
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvIapAction -> {
                Analytics.logEvent("vip_guide_page_pay_tap")
                // The callback is installed before either branch, so it is in place whether the
                // flow launches now or after the query.
                PurchaseAgent.billingManager?.purchaseCallback = purchaseCallback
                val skuDetail = skuInfo.productId
                // This is true when the cache is empty or holds no entry for this product id, so
                // the product has to be queried first.
                if (SkuCache.productDetailsList.all { it.productId != skuDetail }) {
                    if (AppLogger.isLoggable(2)) {
                        val msg = Thread.currentThread().name + "]: launchBillingFlow, " +
                                "skuDetail($skuDetail) not found, query now..."
                        StringBuilder().apply {
                            append("Thread[")
                            append(msg)
                        }.toString().also { str ->
                            Log.v("IapGuidePopupActivity", str)
                            if (AppLogger.collectEnabled) {
                                LogCollector.collect("IapGuidePopupActivity", str, AppLogger.collectedLogs)
                            }
                            if (AppLogger.fileLogEnabled) {
                                FileLogger.write("IapGuidePopupActivity", str)
                            }
                        }
                    }
                    // The progress dialog covers the query. The completion lambda dismisses it
                    // inside runCatching, so a failed dismiss does not escape the callback.
                    progressDialog.show()
                    PurchaseAgent
                        .querySkuDetails(
                            ProductQuery(
                                listOf(skuDetail)
                            ) {
                                runCatching { progressDialog.dismiss() }
                                // The cache is checked again after the query. If the product is
                                // still missing, only the dialog closes and no purchase starts.
                                SkuCache.productDetailsList.firstOrNull { it.productId == skuDetail }
                                    ?.let { details ->
                                        purchaseInProgress = true
                                        PurchaseAgent.billingManager?.let {
                                            BillingManager.launchPurchaseFlow(it, this, details)
                                        }
                                    }
                            }
                        )
                } else {
                    // Only the first matching entry launches a flow; the loop then breaks.
                    for (skuDetails in SkuCache.productDetailsList) {
                        if (skuDetails.productId.contentEquals(skuDetail)) {
                            if (AppLogger.isLoggable(2)) {
                                val msg = Thread.currentThread().name + "]: " +
                                        "launchBillingFlow, $skuDetail"
                                StringBuilder().apply {
                                    append("Thread[")
                                    append(msg)
                                }.toString().also { str ->
                                    Log.v("IapGuidePopupActivity", str)
                                    if (AppLogger.collectEnabled) {
                                        LogCollector.collect("IapGuidePopupActivity", str, AppLogger.collectedLogs)
                                    }
                                    if (AppLogger.fileLogEnabled) {
                                        FileLogger.write("IapGuidePopupActivity", str)
                                    }
                                }
                            }
                            purchaseInProgress = true
                            PurchaseAgent.billingManager?.let {
                                BillingManager
                                    .launchPurchaseFlow(
                                        it,
                                        this,
                                        skuDetails
                                    )
                            }
                            break
                        }
                    }
                }
            }

            R.id.ivCloseIap -> {
                finish()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("vip_guide_page_show")
        binding = DataBindingUtil.setContentView(this, R.layout.activity_iap_guide_popup)
        binding.relative.setOnClickListener(this)
        binding.tvPay.setOnClickListener(this)
        setFinishOnTouchOutside(false)
        // needQuery stays true unless the cache already holds skuInfo's product. In that case
        // SkuInfoUpdater.update refreshes skuInfo from the cache instead of running a query.
        var needQuery = true
        for (details in SkuCache.productDetailsList) {
            if (details.productId == skuInfo.productId) {
                SkuInfoUpdater.update(skuInfo)
                needQuery = false
                break
            }
        }
        if (needQuery) {
            // This query passes a new PurchaseCallback for this activity, separate from the
            // purchaseCallback field.
            PurchaseAgent
                .querySkuDetails(
                    ProductQuery(
                        listOf(skuInfo.productId),
                        PurchaseCallback(this)
                    )
                )
        }
        // Runs right after the lookup, using skuInfo as it stands at this point.
        updateSubtitle() // update ui
        // Opens the discount dialog, created with true and the shared skuInfo, only when the
        // activity is resumed and the event value is "google_play".
        RewardState.rewardEvent.observe(this) {
            if (resumed && it == "google_play") {
                IapDiscountDialog(true, skuInfo)
                    .show(
                        supportFragmentManager,
                        "iap_discount_dialog"
                    )
            }
        }

    }

    override fun onDestroy() {
        // Clearing the callback stops the billing manager from calling back into this destroyed
        // activity.
        PurchaseAgent.billingManager?.purchaseCallback = null
        if (progressDialog.isShowing) {
            // runCatching keeps a failure while closing the dialog from interrupting onDestroy.
            kotlin.runCatching {
                progressDialog.dismiss()
            }
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }
}
