/*
 * Shows a discount offer for a single subscription plan as a dialog, then starts a purchase
 * through the billing repository when the user taps the action button. The plan travels as its
 * SkuDetails JSON in the fragment arguments, and onViewCreated parses it back. If the JSON is
 * missing or unparsable, the dialog dismisses itself at once. Otherwise it fills the price, trial
 * and discount texts and fixes a countdown start time. Finally it launches startCountdown in
 * lifecycleScope. onClick branches on the host activity type, because each host takes a different
 * purchase callback and "in progress" flag.
 */
package com.synerix.android.fullapp.iap.ui

import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.android.billingclient.api.SkuDetails
import com.synerix.android.fullapp.iap.IapManager
import sku.SkuInfo
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import com.synerix.android.screen.recorder.ui.web.WebActivity

import app.ui.audiosetting.DiscountBindingBase
import analytics.Analytics
import util.optIapQuantifier

import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class IapDiscountDialog() : DialogFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView and first read in onViewCreated, so it must not be touched before
     * the view exists.
     */
    lateinit var binding: DiscountBindingBase

    /** The trial guide's offer: its plan, as Play listed it. */
    constructor(fromGuide: Boolean, skuInfo: SkuInfo) : this() {
        // Only "sku_details" is stored here, and only when the cached list holds a matching
        // productId; with no match the bundle stays empty and onViewCreated dismisses the dialog.
        arguments = Bundle().apply {
            IapManager.skuDetailsList.firstOrNull { it.sku == skuInfo.productId }?.let { putString("sku_details", it.originalJson) }
        }
    }

    /**
     * Non-null only after the arguments JSON parsed successfully; the click handlers do nothing
     * when it is null.
     */
    private var skuDetails: SkuDetails? = null
    /**
     * The countdown's start time in epoch milliseconds: the value from the arguments when one was
     * passed, otherwise the moment the view was created.
     */
    internal var countdownTimestamp: Long = 0L

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // A tap outside the dialog does not close it.
            this.setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_iap_discount, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cleared first so a value from an earlier view cannot survive when the new arguments fail
        // to parse.
        skuDetails = null
        val skuDetailsJson = arguments?.getString("sku_details")
        if (!TextUtils.isEmpty(skuDetailsJson)) {
            // A malformed JSON string throws inside the SkuDetails constructor; runCatching
            // swallows the error and leaves skuDetails null.
            runCatching { skuDetails = SkuDetails(skuDetailsJson!!) }
        }
        if (skuDetails == null) {
            // The state-loss variant is used because the fragment may already have saved its state
            // when this runs.
            dismissAllowingStateLoss()
            return
        }
        // A missing key and an explicit 0 both hide the badge.
        val discountPercent = arguments?.getFloat("discount_percent", 0f) ?: 0f
        if (discountPercent == 0f) {
            binding.discountPercent.visibility = View.GONE
        } else {
            binding.discountPercent.visibility = View.VISIBLE
            // The percent formatter multiplies by 100 and the value is negated. For example, 0.3
            // in an English locale is shown as "-30%".
            val formatAsPercentage = NumberFormat.getPercentInstance(Locale.getDefault()).format(-discountPercent)
            binding.discountPercent.text = formatAsPercentage
        }

        // Falls back to "0" when the plan has no trial period or the quantifier yields null, and
        // the branch below treats "0" as no trial.
        val freeTrialPeriod =
            skuDetails?.freeTrialPeriod?.optIapQuantifier() ?: "0"

        if (freeTrialPeriod == "0") {
            binding.freeTrial.visibility = View.GONE
            val price = skuDetails?.price
            binding.iapPrice.text = getString(R.string.vidma_iap_yearly_price, price)
            binding.iapAction.text = getString(R.string.vidma_iap_continue)
        } else {
            binding.freeTrial.visibility = View.VISIBLE
            binding.freeTrial.text = getString(R.string.vidma_iap_free_trial, freeTrialPeriod)
            val price = skuDetails?.price
            binding.iapPrice.text = getString(R.string.vidma_iap_simple_yearly_price_after_trial, price)
            binding.iapAction.text = getString(R.string.vidma_iap_free_trial_desc)
        }

        binding.closeDiscount.setOnClickListener(this)
        binding.iapAction.setOnClickListener(this)
        binding.termUse.setOnClickListener(this)
        binding.termPolicy.setOnClickListener(this)

        // When no timestamp was passed, the current time is used and also saved to AppPrefs under
        // the same key.
        countdownTimestamp = arguments?.getLong("discount_countdown_timestamp", 0L) ?: 0L
        if (countdownTimestamp == 0L) {
            val current = System.currentTimeMillis()
            countdownTimestamp = current
            AppPrefs.setLong("discount_countdown_timestamp", current)
        }
        // The countdown is tied to lifecycleScope, so it is cancelled when the fragment is destroyed.
        lifecycleScope.launch { startCountdown() }
    }

    /**
     * Clicks are routed by view id; ids that match no branch are ignored.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.tvIapAction -> {
                val activity = activity ?: return
                // In both host branches the purchase listener is set before launchBillingFlow, so
                // the billing result reaches the listener that matches the host.
                if (activity is IapActivity) {
                    skuDetails?.let { skuDetails ->
                        if (LogUtil.isLoggable(2)) {
                            val message = StringBuilders.buildLogLine(
                                "Thread[", Thread.currentThread().name, "]: ",
                                "launchDiscountBillingFlow, $skuDetails", "VidmaIapActivity"
                            )
                            if (LogUtil.bufferEnabled) {
                                RecLogger.appendLog("VidmaIapActivity", message, LogUtil.logBuffer)
                            }
                            if (LogUtil.writeEnabled) {
                                L.write("VidmaIapActivity", message)
                            }
                        }
                        Analytics.logEvent("vip_discount_page_tap") {
                            putString("sku", skuDetails.sku)
                        }
                        // Flags the host as purchasing before the billing UI opens. The discount
                        // callback receives the chosen SkuDetails as well as the activity.
                        activity.purchasing = true
                        val billingRepository = PurchaseAgent.billingRepository
                        billingRepository?.purchaseListener = LaunchDiscountPurchaseCallback(activity, skuDetails)
                        billingRepository?.launchBillingFlow(activity, skuDetails)
                    }
                } else if (activity is IapGuidePopupActivity) {
                    skuDetails?.let { skuDetails ->
                        if (LogUtil.isLoggable(2)) {
                            val message = StringBuilders.buildLogLine(
                                "Thread[", Thread.currentThread().name, "]: ",
                                "launchDiscountBillingFlow, $skuDetails", "VidmaIapActivity"
                            )
                            if (LogUtil.bufferEnabled) {
                                RecLogger.appendLog("VidmaIapActivity", message, LogUtil.logBuffer)
                            }
                            if (LogUtil.writeEnabled) {
                                L.write("VidmaIapActivity", message)
                            }
                        }
                        Analytics.logEvent("vip_discount_page_tap") {
                            putString("sku", skuDetails.sku)
                        }
                        // The guide popup uses its own flag and a PurchaseCallback that takes only
                        // the activity.
                        activity.purchaseInProgress = true
                        val billingRepository = PurchaseAgent.billingRepository
                        billingRepository?.purchaseListener = PurchaseCallback(activity)
                        billingRepository?.launchBillingFlow(activity, skuDetails)
                    }
                }
            }

            R.id.tvTermPolicy -> {
                val activity = activity ?: return
                // Opens WebActivity with the page address and a localized title as extras.
                Intent(activity, WebActivity::class.java).apply {
                    this.putExtra(
                        "extra_web_url",
                        "https://res.example/terms/privacy_policy/privacy_policy.html"
                    )
                    this.putExtra("extra_web_title", getString(R.string.privacy_policy))
                }.also {
                    startActivity(it)
                }
            }

            R.id.tvTermUse -> {
                val activity = activity ?: return
                Intent(activity, WebActivity::class.java).apply {
                    this.putExtra(
                        "extra_web_url",
                        "https://res.example/terms/terms_of_use/terms_of_use.html"
                    )
                    this.putExtra("extra_web_title", getString(R.string.vidma_terms_of_use))
                }.also {
                    startActivity(it)
                }
            }

            R.id.ivCloseDiscount -> {
                dismissAllowingStateLoss()
            }
        }
    }

}
