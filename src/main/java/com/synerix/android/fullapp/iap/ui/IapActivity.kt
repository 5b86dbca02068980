/*
 * Subscription paywall screen. At construction it builds the default plan pair, the lifetime
 * product and the discount product from remote config, with built-in fallbacks, and onCreate may
 * swap the plan pair for one matched to the entry source. queryMissingSkus compares those product
 * ids with IapManager's cached SkuDetails, renders the three plan cards once the needed details
 * are cached, and returns the ids that still have to be queried. A card click copies that card's
 * sku tag onto the buy button, and iapTakeAction buys that sku through PurchaseAgent. Purchase
 * callbacks log analytics and show a progress dialog, and a cancelled purchase may open a
 * time-limited discount dialog.
 */
package com.synerix.android.fullapp.iap.ui

import adapter.IapPrivilegeAdapter
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import com.synerix.android.recorder.base.RecLogger
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.fullapp.iap.IapSkuBeanV2 as IapConfigBean
import bean.IapDiscountSkuBean
import com.synerix.android.fullapp.iap.IapLifeTimeSkuBean
import com.synerix.android.fullapp.iap.price
import com.synerix.android.fullapp.iap.referenceSku
import com.synerix.android.fullapp.iap.sku
import com.synerix.android.purchase.billing.SkuDetailsQuery
import callback.PurchaseCallback
import com.android.billingclient.api.SkuDetails
import com.synerix.android.fullapp.iap.IapManager
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.log.L
import com.synerix.android.screen.recorder.ui.web.WebActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.synerix.android.recorder.base.RRemoteConfigUtil as RemoteConfig
import app.ui.audiosetting.PurchaseBindingBase as ActivityIapV2Binding
import app.dialog.GooglePayUnavailableDialog as BillingUnavailableDialog
import analytics.onEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import listener.IapSkuDetailsCallback
import listener.VipStateObserver
import com.synerix.android.recorder.base.RecLogger as LogConfig
import org.json.JSONObject
import toast.ToastUtils.showSafely
import util.isValid
import util.monthlyPrice
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import appstate.AppState
import java.util.Locale
import kotlin.math.roundToInt

class IapActivity : BaseActivity() {

    private lateinit var binding: ActivityIapV2Binding

    /**
     * Set to true just before a billing flow is launched; the purchaseProcess callbacks here and
     * in LaunchDiscountPurchaseCallback show the progress dialog only while it is true.
     */
    var purchasing = false
    /**
     * Limits showDiscountDialog to one display per activity instance, whether it was opened at
     * start or after a cancel.
     */
    private var discountDialogShown = false

    // detail config info of top two sku
    private val defaultConfig: IapConfigBean
    /**
     * Starts as defaultConfig, and onCreate replaces it with IapManager.findConfig(fromSource)
     * when that returns a config. Its two skus are the plans rendered on the first and second
     * cards.
     */
    private var currentConfig: IapConfigBean
    /**
     * Its price is overwritten with the store-formatted price in queryMissingSkus once the
     * lifetime SkuDetails is cached.
     */
    private val lifetimeSkuBean: IapLifeTimeSkuBean
    /**
     * onCreate replaces it with a deeplink-specific product when the activity is opened through a
     * pay_discount link, so every later lookup uses that sku instead.
     */
    private var discountSkuBean: IapDiscountSkuBean

    /**
     * Entry source taken from the "iap_from" extra, or empty when the extra is absent or is not a
     * String. Being lazy, it keeps whatever value it had on first access.
     */
    val fromSource by lazy {
        intent.extras?.get("iap_from") as? String ?: ""
    }

    /**
     * Shared progress dialog used while waiting for billing, a single-sku query or a restore. It
     * is created on first use and is not dismissed by touches outside it.
     */
    val processDialog: ProgressDialog by lazy {
        ProgressDialog(this@IapActivity).apply {
            setCanceledOnTouchOutside(false)
            setMessage(resources.getString(R.string.vidma_iap_processing))
        }
    }

    /**
     * Registered on PurchaseAgent.billingManager in iapTakeAction and cleared in onDestroy; each
     * result is logged with the current purchaseType and entry source.
     */
    private val purchaseCallback = object : PurchaseCallback {
        // Only logs the success event; this callback changes no state of the activity.
        override fun purchaseSuccess() {
            onEvent("vip_page_pay_succ") {
                putString("vip_type", purchaseType)
                putString("entrance", fromSource)
            }
        }

        // errorCode is logged as text; iapTakeAction also calls this directly with -1 when billing
        // is unavailable.
        override fun purchaseFail(errorCode: Int) {
            onEvent("vip_page_pay_fail") {
                putString("vip_type", purchaseType)
                putString("error_code", errorCode.toString())
                putString("entrance", fromSource)
            }
        }

        override fun purchaseProcess() {
            // launchWhenStarted defers the dialog work until the activity is at least started, so
            // nothing is shown while it is stopped.
            lifecycleScope.launchWhenStarted {
                if (purchasing) {
                    runCatching {
                        // The discount dialog is removed so that the progress dialog does not
                        // stack on top of it; the tag matches the one used in showDiscountDialog.
                        val dlg = supportFragmentManager.findFragmentByTag("discount_dialog")
                        (dlg as? IapDiscountDialog)?.dismiss()
                    }

                    if (!processDialog.isShowing) {
                        runCatching {
                            processDialog.show()
                        }
                    }
                }
            }
        }

        override fun purchaseCancel() {
            onEvent("vip_page_pay_cancel") {
                putString("vip_type", purchaseType)
                putString("entrance", fromSource)
            }

            // A cancelled purchase retries the discount offer with byCreated=false, which shows it
            // only while the 24-hour countdown is unset or still running.
            lifecycleScope.launchWhenStarted {
                showDiscountDialog(false)
            }
        }
    }

    /**
     * Analytics label for the selected plan. selectIapProduct sets it from the sku text, and it
     * stays "monthly" until a card with a tag is selected.
     */
    private var purchaseType: String = "monthly"

    /**
     * Runs during construction, before onCreate, so all three product configs exist before any
     * intent data is read.
     */
    init {
        //iap v3
        IapManager.apply {
            val config = RemoteConfig.getInstance().getString("iap_config_v3")
            // The embedded debug config is used only when the remote value is blank and
            // IapManager.useDebugConfig is set.
            val formattedConfig = if (config.isBlank() && useDebugConfig) {
                "{\"first_config\":{\"product_id\":\"sub_12_month_trial\",\"trial_days\":\"3\",\"price\":\"\$69.99\"},\"second_config\":{\"product_id\":\"sub_1_month\",\"trial_days\":\"0\",\"price\":\"\$9.99\"}}"
            } else {
                config
            }
            // A blank string takes the built-in pair directly. Otherwise product_id and price are
            // read with getString, so a missing key throws and the catch also falls back to the
            // built-in pair; an absent trial_days defaults to "3".
            defaultConfig = if (formattedConfig.isBlank()) {
                IapConfigBean("3", "sub_12_month_trial", "${'$'}69.99", "3", "sub_1_month_trial1", "${'$'}9.99")
            } else {
                try {
                    val json = JSONObject(formattedConfig)
                    val firstPartJson = json.getJSONObject("first_config")
                    val firstMonthTrial =
                        firstPartJson.optString("trial_days", "3")
                    val firstMonthProduct = firstPartJson.getString("product_id")
                    val firstMonthPrice = firstPartJson.getString("price")
                    val secondPartJson = json.getJSONObject("second_config")
                    val secondMonthTrial =
                        secondPartJson.optString("trial_days", "3")
                    val secondMonthProduct = secondPartJson.getString("product_id")
                    val secondMonthPrice = secondPartJson.getString("price")
                    IapConfigBean(
                        firstMonthTrial,
                        firstMonthProduct,
                        firstMonthPrice,
                        secondMonthTrial,
                        secondMonthProduct,
                        secondMonthPrice
                    )
                } catch (e: Throwable) {
                    // Parse errors are recorded to Crashlytics instead of failing the activity's
                    // construction.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    IapConfigBean("3", "sub_12_month_trial", "${'$'}69.99", "3", "sub_1_month_trial1", "${'$'}9.99")
                }
            }
            // Start from the default pair; onCreate may switch to a source-specific config.
            currentConfig = defaultConfig
        }

        // lifetime
        RemoteConfig.getInstance().getString("iap_config_lifetime").let { cfg ->
            val cfgStr = if (cfg.isBlank()) {
                """
                    {
                        "sku": "premium_lifetime_20221122",
                        "price": "199.99"
                    }
                """
            } else {
                cfg
            }
            // Both keys use optString with defaults, so only JSON that fails to parse reaches the
            // catch. A config that lacks only price keeps the remote sku with the default price.
            lifetimeSkuBean = try {
                val config = JSONObject(cfgStr)
                IapLifeTimeSkuBean(
                    config.optString("sku", "premium_lifetime_20221122"),
                    config.optString("price", "${'$'}199.99")
                )
            } catch (e: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(e)
                IapLifeTimeSkuBean(
                    "premium_lifetime_20221122",
                    "${'$'}199.99"
                )
            }
        }

        //discount
        RemoteConfig.getInstance().getString("iap_config_discount").let { config ->
            val discountConfig = if (config.isBlank()) {
                """
                    {"sku":"sub_12_month_trial_remain","price":"${'$'}49.99"}
                """
            } else {
                config
            }
            // As with the lifetime config, missing keys fall back to the optString defaults, and
            // only unparseable JSON reaches the catch.
            discountSkuBean = try {
                JSONObject(discountConfig).let {
                    IapDiscountSkuBean(
                        it.optString("sku", "sub_12_month_trial_remain"),
                        it.optString("price", "${'$'}49.99")
                    )
                }
            } catch (e: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(e)
                IapDiscountSkuBean(
                    "sub_12_month_trial_discount",
                    "${'$'}35.99"
                )
            }
        }
    }

    /**
     * Builds the display strings for one product and passes them to setData as (kind, formatted
     * price, per-month price, trial text, save percent). The case is chosen by sku substring,
     * checked in the order 1_month, 1_week, 12_month; anything else is treated as lifetime and
     * keeps the raw price.
     */
    private fun updatePriceUI(
        sku: String,
        price: String,
        trialDays: String,
        skuDetails: SkuDetails,
        setData: (String, String, String?, String?, Int?) -> Unit
    ) {
        var finalPrice = price
        val kind: String
        val pricePerMonth: String?
        val savePercent: Int?
        when {
            sku.contains("1_month") -> {
                kind = getString(R.string.vidma_iap_monthly)
                finalPrice = getString(R.string.vidma_iap_monthly_price, price)
                pricePerMonth = null
                savePercent = null
            }
            sku.contains("1_week") -> {
                kind = getString(R.string.vidma_iap_weekly)
                finalPrice = getString(R.string.vidma_iap_weekly_price, price)
                pricePerMonth = null
                savePercent = null
            }
            sku.contains("12_month") -> {
                kind = getString(R.string.vidma_iap_yearly)
                finalPrice = getString(R.string.vidma_iap_yearly_price, price)
                pricePerMonth = skuDetails.monthlyPrice()?.let {
                    // The currency symbol comes from the configured price string with digits and
                    // dots removed. For example, "$69.99" gives "$", and a monthly price of 5.8325
                    // becomes "$5.83" inside the monthly-price string.
                    val symbol = price.replace(Regex("[0-9.]"), "")
                    val num = String.format(Locale.US, "%.2f", it)
                    getString(R.string.vidma_iap_monthly_price, symbol + num)
                }
                // A save percent appears only for a yearly sku other than
                // defaultConfig.referenceSku() and is measured against the reference sku's monthly
                // price. For example, a reference of 10.0 and this plan at 7.5 give (2.5 / 10 *
                // 100) = 25. It stays null when the reference details are not cached or are not
                // more expensive.
                savePercent =
                    if (sku != defaultConfig.referenceSku()) {
                        // This local shadows the price parameter. If this sku has no monthly
                        // price, the whole method returns here and setData is never called, so the
                        // card is not rendered.
                        val price = skuDetails.monthlyPrice() ?: return
                        val yearPrice = IapManager.skuDetailsList.find {
                            it.sku == defaultConfig.referenceSku()
                        }?.let {
                            it.monthlyPrice()
                        }
                        if (yearPrice != null && yearPrice > price) {
                            ((yearPrice - price) / yearPrice * 100).roundToInt()
                        } else {
                            null
                        }
                    } else {
                        null
                    }
            }
            else -> {
                kind = getString(R.string.vidma_iap_life_time)
                pricePerMonth = null
                savePercent = null
            }
        }
        // Any trialDays other than "0" produces trial text; the lifetime product always passes
        // "0".
        val free = if (trialDays != "0") getString(R.string.vidma_iap_free_trial, trialDays)
            else null
        setData.invoke(kind, finalPrice, pricePerMonth, free, savePercent)
    }

    /**
     * Checks IapManager.skuDetailsList for the current pair, the default pair, the lifetime sku
     * and the discount sku. When enough of them are cached it renders the cards, and it returns
     * the skus still missing so the caller can query them. The result is a Set, so a sku shared by
     * the current and default configs is listed only once.
     */
    fun queryMissingSkus(): Set<String> {
        val missingSkuList = mutableSetOf<String>()
        var firstSkuDone = false
        var secondSkuDone = false
        var lifeSkuDone = false
        var defaultFirstSkuDone = false
        var defaultSecondSkuDone = false

        var discountSkuDone = false
        IapManager.skuDetailsList.forEach { sku ->
            if (sku.sku == currentConfig.firstSku) {
                firstSkuDone = true
            }
            if (sku.sku == currentConfig.secondSku) {
                secondSkuDone = true
            }
            if (sku.sku == defaultConfig.firstSku) {
                defaultFirstSkuDone = true
            }
            if (sku.sku == defaultConfig.secondSku) {
                defaultSecondSkuDone = true
            }
            if (sku.sku == discountSkuBean.sku) {
                discountSkuDone = true
            }
            if (sku.sku == lifetimeSkuBean.sku) {
                lifeSkuDone = true
            }
        }
        if (LogConfig.isLoggable(2)) {
            val sb = "refreshSkuViews- firstSkuDone=$firstSkuDone, secondSkuDone=$secondSkuDone, lifeSkuDone=$lifeSkuDone, defaultFirstSkuDone=$defaultFirstSkuDone, defaultSecondSkuDone=$defaultSecondSkuDone"
            Log.v("VidmaIapActivity", sb)
            if (LogConfig.bufferEnabled) {
                RecLogger.appendLog("VidmaIapActivity", sb, LogConfig.logBuffer)
            }
            if (LogConfig.fileEnabled) {
                L.h("VidmaIapActivity", sb)
            }
        }
        // Rendering needs both current-pair skus and the lifetime sku cached and a valid current
        // config; the nested check also needs the default pair cached and valid.
        if (firstSkuDone && secondSkuDone && currentConfig.isValid() && lifeSkuDone) {
            // update price of lifetime sku
            lifetimeSkuBean.apply {
                // The lifetime bean's price is replaced as soon as its details are found, even
                // when the default-pair part of the condition then fails.
                if (IapManager.skuDetailsList.find { it.sku == sku }?.also {
                    price = it.price
                } != null && defaultFirstSkuDone && defaultSecondSkuDone && defaultConfig.isValid()) {
                    // Main.immediate renders at once when already on the main thread and otherwise
                    // posts the work to it.
                    lifecycleScope.launch(Dispatchers.Main.immediate) {
                        IapManager.skuDetailsList.forEach { details ->
                            val s = details.sku
                            when (s) {
                                currentConfig.firstSku -> {
                                    // A 12_month plan goes to the second card and any other plan
                                    // to the first, whichever config slot it came from. If both
                                    // configured skus fall on the same side, they land in the same
                                    // card and the later list entry wins.
                                    updatePriceUI(
                                        currentConfig.firstSku,
                                        currentConfig.firstPrice,
                                        currentConfig.firstTrialDays,
                                        details
                                    ) { kind, price, pricePerMonth, trial, savePercent ->
                                        renderIapItem(
                                            if (details.sku.contains("12_month")) binding.layoutIapSecond
                                            else binding.layoutIapFirst,
                                            details.sku,
                                            kind,
                                            pricePerMonth,
                                            price,
                                            trial,
                                            savePercent
                                        )
                                    }
                                }
                                currentConfig.secondSku -> {
                                    updatePriceUI(
                                        currentConfig.secondSku,
                                        currentConfig.secondPrice,
                                        currentConfig.secondTrialDays,
                                        details
                                    ) { kind, price, pricePerMonth, trial, savePercent ->
                                        renderIapItem(
                                            if (details.sku.contains("12_month")) binding.layoutIapSecond
                                            else binding.layoutIapFirst,
                                            details.sku,
                                            kind,
                                            pricePerMonth,
                                            price,
                                            trial,
                                            savePercent
                                        )
                                    }
                                }
                                // The lifetime product gets "0" trial days, so it shows no trial
                                // text, and it uses the price updated above.
                                lifetimeSkuBean.sku -> {
                                    updatePriceUI(
                                        lifetimeSkuBean.sku,
                                        lifetimeSkuBean.price,
                                        "0",
                                        details
                                    ) { kind, price, pricePerMonth, trial, savePercent ->
                                        renderIapItem(
                                            binding.layoutIapLifetime,
                                            details.sku,
                                            kind,
                                            pricePerMonth,
                                            price,
                                            trial,
                                            savePercent
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each sku not found in the cache is added for the caller's SkuDetails query.
        if (!firstSkuDone) {
            missingSkuList.add(currentConfig.firstSku)
        }
        if (!secondSkuDone) {
            missingSkuList.add(currentConfig.secondSku)
        }
        if (!lifeSkuDone) {
            missingSkuList.add(lifetimeSkuBean.sku)
        }
        if (!defaultFirstSkuDone) {
            missingSkuList.add(defaultConfig.firstSku)
        }
        if (!defaultSecondSkuDone) {
            missingSkuList.add(defaultConfig.secondSku)
        }
        if (!discountSkuDone) {
            missingSkuList.add(discountSkuBean.sku)
        }
        // The discount dialog opens on its own only when all of these hold: the discount details
        // are cached, the intent's iap_target is "discount", the user is not VIP, and no buy tap
        // has happened yet.
        if (discountSkuDone) {
            intent?.getStringExtra("iap_target")?.apply {
                if (this == "discount" &&
                    AppState.isVip.value != true &&
                    canShowDiscount) {
                    lifecycleScope.launchWhenStarted {
                        showDiscountDialog(true)
                    }
                }
            }
        }

        return missingSkuList
    }

    /**
     * Shows the discount offer at most once per activity. The countdown start is kept in AppPrefs:
     * an unset value (0) starts it now, a start 0 to 24 hours old is kept, and an older or future
     * start either resets to now (byCreated=true) or cancels the dialog (byCreated=false). The
     * discount is then priced against the plan currently on the buy button.
     */
    fun showDiscountDialog(byCreated: Boolean) {
        if (discountDialogShown) return
        val nowTime = System.currentTimeMillis()
        val expiredTimestamp = AppPrefs.getLong("discount_countdown_timestamp").let { lastShownTimestamp ->
            when {
                lastShownTimestamp == 0L -> {
                    AppPrefs.putLong("discount_countdown_timestamp", nowTime)
                    nowTime
                }
                // For example, a start 23 hours ago keeps the original timestamp, while one 25
                // hours ago goes to the else branch.
                nowTime - lastShownTimestamp in 0L..86400000L -> { // within 24h
                    lastShownTimestamp
                }
                else -> {
                    if (!byCreated) return
                    AppPrefs.putLong("discount_countdown_timestamp", nowTime)
                    nowTime
                }
            }
        }
        // The buy button's tag holds the selected card's sku, copied there by selectIapProduct;
        // with no tag the first configured sku is used.
        val currentPlanSku =
            binding.btnIapAction.tag as? String
                ?: currentConfig.firstSku
        var discountSku: SkuDetails? = null
        var currentPlan: SkuDetails? = null
        // Stops scanning as soon as both details have been found.
        for (details in IapManager.skuDetailsList) {
            if (details.sku == discountSkuBean.sku) {
                discountSku = details
            } else if (details.sku == currentPlanSku) {
                currentPlan = details
            }
            if (discountSku != null && currentPlan != null) {
                break
            }
        }
        // No dialog is shown if either details object is uncached, if either monthly price is
        // unknown, or if the discount costs more per month than the current plan.
        if (discountSku == null || currentPlan == null) return
        val monthlyPrice = currentPlan.monthlyPrice() ?: return
        val discountPrice = discountSku.monthlyPrice() ?: return
        if (discountPrice > monthlyPrice) return
        val discountPercent = ((monthlyPrice - discountPrice) / monthlyPrice * 100).roundToInt()
        // round down to a multiple of 5
        val finalPercent = ((discountPercent / 10) * 10 + if (discountPercent % 10 >= 5) {
            5
        } else {
            0
        }) / 100f
        val dialog = IapDiscountDialog()
        val args = Bundle()
        // The dialog receives the discount product's raw JSON, the fraction and the countdown
        // start. It is tagged so that purchaseProcess can find and dismiss it.
        args.putString("sku_details", discountSku.originalJson)
        args.putFloat("discount_percent", finalPercent)
        args.putLong("discount_countdown_timestamp", expiredTimestamp)
        dialog.arguments = args
        dialog.show(supportFragmentManager, "discount_dialog")
        discountDialogShown = true

        onEvent("vip_discount_page_show") {
            putString("iap_from", fromSource)
            putString("product_id", discountSku.sku)
        }
    }

    /**
     * Closes the page; finish then logs the close event.
     */
    fun closePage(v: View?) {
        finish()
    }

    /**
     * Every finish, whether from the close button, the home menu item or elsewhere, logs
     * vip_page_close first.
     */
    override fun finish() {
        onEvent("vip_page_close")
        super.finish()
    }

    /**
     * Cleared on the first buy tap, so a later queryMissingSkus result cannot open the discount
     * dialog by itself.
     */
    private var canShowDiscount = true

    /**
     * Click handler for purchasing. It logs the tap and stops if billing is unavailable. Otherwise
     * it launches the billing flow for the sku in the clicked view's tag, or the first configured
     * sku, querying that sku's details first when they are not cached.
     */
    fun iapTakeAction(v: View) {
        canShowDiscount = false
        val obfuscatedAccountId: String? = null
        if (!TextUtils.isEmpty(obfuscatedAccountId)) {
            if (LogConfig.isLoggable(2)) {
                Log.v(
                    "VidmaIapActivity",
                    "purchase in grace period, go to play account setting"
                )
                if (LogConfig.bufferEnabled) {
                    RecLogger.appendLog(
                        "VidmaIapActivity",
                        "purchase in grace period, go to play account setting",
                        LogConfig.logBuffer
                    )
                }
                if (LogConfig.fileEnabled) {
                    L.h("VidmaIapActivity","purchase in grace period, go to play account setting")
                }
            }
            obfuscatedAccountId!!
            return
        }
        val accountHold: String? = null
        if (!TextUtils.isEmpty(accountHold)) {
            if (LogConfig.isLoggable(2)) {
                Log.v("VidmaIapActivity", "purchase in hold, go to play account setting")
                if (LogConfig.bufferEnabled) {
                    RecLogger.appendLog(
                        "VidmaIapActivity",
                        "purchase in hold, go to play account setting",
                        LogConfig.logBuffer
                    )
                }
                if (LogConfig.fileEnabled) {
                    L.h("VidmaIapActivity","purchase in hold, go to play account setting")
                }
            }
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        onEvent("vip_page_pay_tap") {
            putString("vip_type", purchaseType)
            putString("entrance", fromSource)
        }

        // Unavailable billing is reported through purchaseFail with code -1, so it is logged like
        // any other failed payment.
        if (!PurchaseAgent.isBillingAvailable()) {
            if (LogConfig.isLoggable(2)) {
                Log.v(
                    "VidmaIapActivity",
                    "billing service unavailable, show warning and return"
                )
                if (LogConfig.bufferEnabled) {
                    RecLogger.appendLog(
                        "VidmaIapActivity",
                        "billing service unavailable, show warning and return",
                        LogConfig.logBuffer
                    )
                }
                if (LogConfig.fileEnabled) {
                    L.h("VidmaIapActivity","billing service unavailable, show warning and return")
                }
            }
            BillingUnavailableDialog(this).show()
            purchaseCallback.purchaseFail(-1)
            return
        }
        // Routes billing results to this activity's callback; onDestroy detaches it again.
        PurchaseAgent.billingManager?.let {
            it.purchaseCallback = purchaseCallback
        }
        // Reads the sku from the clicked view's tag, falling back to the first configured sku when
        // there is no String tag.
        val sku = v.tag as? String
            ?: currentConfig.firstSku
        IapManager.skuDetailsList.forEach {
            if (sku.contentEquals(it.sku)) {
                if (LogConfig.isLoggable(2)) {
                    val msg = "launchBillingFlow, $sku"
                    Log.v("VidmaIapActivity", msg)
                    if (LogConfig.bufferEnabled) {
                        RecLogger.appendLog("VidmaIapActivity", msg, LogConfig.logBuffer)
                    }
                    if (LogConfig.fileEnabled) {
                        L.h("VidmaIapActivity",msg)
                    }
                }
                // Set before launching so that the purchaseProcess callbacks show the progress
                // dialog.
                purchasing = true
                PurchaseAgent.billingManager?.launchBillingFlow(this, it)
                return
            }
        }
        if (LogConfig.isLoggable(2)) {
            val msg = "launchBillingFlow, skuDetail($sku) not found, query now..."
            Log.v("VidmaIapActivity", msg)
            if (LogConfig.bufferEnabled) {
                RecLogger.appendLog("VidmaIapActivity", msg, LogConfig.logBuffer)
            }
            if (LogConfig.fileEnabled) {
                L.h("VidmaIapActivity",msg)
            }
        }
        // The progress dialog covers the one-sku query and is dismissed once the query returns the
        // requested sku.
        processDialog.show()
        PurchaseAgent.querySkuDetails(SkuDetailsQuery(setOf(sku), object : SkuDetailsQuery.SkuDetailsCallback {
            override fun onSkuDetailsResult(list: List<SkuDetails>) {
                if (LogConfig.isLoggable(2)) {
                    val msg = "query skuDetail success: $list"
                    Log.v("VidmaIapActivity", msg)
                    if (LogConfig.bufferEnabled) {
                        RecLogger.appendLog("VidmaIapActivity", msg, LogConfig.logBuffer)
                    }
                    if (LogConfig.fileEnabled) {
                        L.h("VidmaIapActivity",msg)
                    }
                }
                for (skuDetails in list) {
                    if (sku.contentEquals(skuDetails.sku)) {
                        // The query result may arrive while the activity is in the background;
                        // launchWhenStarted waits until it is started before launching billing.
                        lifecycleScope.launchWhenStarted {
                            if (LogConfig.isLoggable(2)) {
                                val msg = "launchBillingFlow again, $sku"
                                Log.v("VidmaIapActivity", msg)
                                if (LogConfig.bufferEnabled) {
                                    RecLogger.appendLog("VidmaIapActivity", msg, LogConfig.logBuffer)
                                }
                                if (LogConfig.fileEnabled) {
                                    L.h("VidmaIapActivity",msg)
                                }
                            }
                            processDialog.runCatching {
                                if (isShowing) {
                                    dismiss()
                                }
                            }
                            purchasing = true
                            PurchaseAgent.billingManager?.launchBillingFlow(this@IapActivity, skuDetails)
                        }
                        break
                    }
                }
            }
        }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Opening from the guide records the current time in the app prefs under show_iap_guide.
        if (fromSource == "iap_guide") {
            val prefs = AppPrefs.appPrefs
            prefs.edit {
                putLong("show_iap_guide", System.currentTimeMillis())
            }
        }

        // currentConfig has to be settled here, before queryMissingSkus below renders and queries
        // its skus.
        IapManager.findConfig(fromSource)?.let {
            currentConfig = it
        } ?: kotlin.run {
            currentConfig = defaultConfig
        }

        val intent = intent
        val action = intent.action
        val data = intent.data
        // A pay_discount deeplink turns the visit into a discount visit. The target extra lets
        // queryMissingSkus open the discount dialog, and the product is switched to the deeplink
        // sku. discountDeeplink lives in the companion, so it stays set for the rest of the
        // process.
        if (Intent.ACTION_VIEW == action) {
            if (data != null && data.path?.contains("pay_discount") == true) {
                intent.putExtra("iap_from", "dp")
                intent.putExtra("iap_target", "discount")
                discountDeeplink = true
                discountSkuBean = IapDiscountSkuBean("sub_12_month_trial_discount_deeplink", "")
            }
        }

        // Lets the layout draw under a transparent status bar; the insets listener below pads the
        // toolbar so that it sits below the bar.
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = resources.getColor(android.R.color.transparent)
        }

        // The binding is created here, so everything that touches binding must run after this
        // line.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_iap_v2)
        setSupportActionBar(binding.toolbar)
        setupActionBar()
        // VIP users who reach this page are logged as a management view rather than a paywall
        // view.
        if (AppState.isVip.value == true) {
            onEvent("vip_management_show")
        } else {
            onEvent("vip_page_show") {
                putString("entrance", fromSource)
            }
        }
        // Preselects the second card. Card tags are only written by renderIapItem, which runs from
        // queryMissingSkus further down.
        selectIapProduct(binding.layoutIapSecond)
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar) { v, insets -> v.setPadding(0, insets.systemWindowInsetTop, 0, 0); insets }
        val iapPrivilegeList = listOf(
            R.drawable.vip_feature_ads to R.string.vidma_privilege_no_ad,
            R.drawable.vip_feature_hd to R.string.vidma_privilege_resolution,
            R.drawable.vip_feature_convert to R.string.vidma_iap_convert_video,
            R.drawable.vip_feature_trim to R.string.vidma_privilege_trim,
            R.drawable.vip_feature_region to R.string.vidma_setting_region_recording,
            R.drawable.vip_feature_compress to R.string.vidma_compress_title,
            R.drawable.vip_feature_window to R.string.vidma_customized_floating_button
        )
        val adapter = IapPrivilegeAdapter(iapPrivilegeList)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL)
        val drawable = resources.getDrawable(R.drawable.divider_space_horizontal_16)
            ?: throw IllegalArgumentException("Drawable cannot be null.")
        dividerItemDecoration.setDrawable(drawable)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvIapPrivilege.layoutManager = layoutManager
        binding.rvIapPrivilege.addItemDecoration(dividerItemDecoration)
        binding.rvIapPrivilege.adapter = adapter
        // Starts the list far from position 0 so that it can keep scrolling in one direction for a
        // long time; the real item count is up to IapPrivilegeAdapter.
        val firstPos = Integer.MAX_VALUE / 2
        binding.rvIapPrivilege.scrollToPosition(firstPos)
        // Auto-scrolls 10 px every 50 ms, about 200 px per second. launchWhenResumed suspends the
        // scrolling while the activity is not resumed, and the loop ends when the lifecycle scope
        // is cancelled.
        lifecycleScope.launchWhenResumed {
            while (isActive) {
                binding.rvIapPrivilege.smoothScrollBy(10, 0)
                delay(50L)
            }
        }

        binding.tvPrivacyPolicy.paint.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }
        binding.tvTermsOfUse.paint.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }
        val skuSelectOnClick: (View) -> Unit = {
            selectIapProduct(it)
        }
        // All three cards share one handler that selects the clicked card.
        binding.layoutIapFirst.setOnClickListener { skuSelectOnClick(it) }
        binding.layoutIapSecond.setOnClickListener { skuSelectOnClick(it) }
        binding.layoutIapLifetime.setOnClickListener { skuSelectOnClick(it) }
        //query skuDetails
        val missingSkuList = queryMissingSkus()
        if (missingSkuList.isNotEmpty()) {
            if (LogConfig.isLoggable(2)) {
                val sb = "renderUI query SkuDetails, $missingSkuList"
                Log.v("VidmaIapActivity", sb)
                if (LogConfig.bufferEnabled) {
                    RecLogger.appendLog("VidmaIapActivity", sb, LogConfig.logBuffer)
                }
                if (LogConfig.fileEnabled) {
                    L.h("VidmaIapActivity",sb)
                }
            }
            // Only the missing skus are queried, and the results go to IapSkuDetailsCallback
            // together with this activity.
            PurchaseAgent.querySkuDetails(SkuDetailsQuery(missingSkuList, IapSkuDetailsCallback(this)))
        }
        AppState.isVip.observe(this, VipStateObserver(this, 0))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_restore, menu)
        return true
    }

    companion object {

        /**
         * Fills one plan card and writes the sku into the view tag, which selectIapProduct later
         * copies to the buy button. The trial, per-month and save views are only filled, or made
         * visible, when a value is given; nothing here hides them again.
         */
        fun IapActivity.renderIapItem(
            v: View,
            sku: String,
            kind: String,
            periodPrice: String?,
            price: String,
            free: String?,
            save: Int?
        ) {
            if (LogConfig.isLoggable(2)) {
                val msg = "renderIapItem - sku:$sku, price:$price"
                Log.v("VidmaIapActivity", msg)
                if (LogConfig.bufferEnabled) {
                    RecLogger.appendLog("VidmaIapActivity", msg, LogConfig.logBuffer)
                }
                if (LogConfig.fileEnabled) {
                    L.h("VidmaIapActivity",msg)
                }
            }
            v.tag = sku
            v.findViewById<TextView>(R.id.tvIapName)?.apply {
                text = kind
            }
            if (free != null) {
                v.findViewById<TextView>(R.id.tvIapFreeTrail)?.apply {
                    this.text = free
                    this.visibility = View.VISIBLE
                }
            }
            v.findViewById<TextView>(R.id.tvIapPriceFirst)?.apply {
                this.text = price
            }
            if (periodPrice != null) {
                v.findViewById<TextView>(R.id.tvIapPriceSecond)?.apply {
                    this.text = periodPrice
                    this.visibility = View.VISIBLE
                }
            }
            if (save != null) {
                v.findViewById<TextView>(R.id.tvSave)?.apply {
                    this.text = this@renderIapItem.getString(R.string.vidma_save_percent, "$save%")
                }
            }
        }

        /**
         * Shared by all IapActivity instances for the life of the process; restorePurchase uses it
         * to throttle restores.
         */
        var lastRestoreTime: Long = 0
        /**
         * Set by a pay_discount deeplink in onCreate; nothing in this class sets it back to false.
         */
        var discountDeeplink = false
    }

    /**
     * Home closes the page and the restore item restores purchases; every item is reported as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> closePage(item.actionView)
            R.id.action_restore -> restorePurchase(item.actionView)
        }
        return true
    }

    /**
     * Detaches the callback so the billing manager stops calling into this activity, and dismisses
     * the progress dialog so that its window is not left attached.
     */
    override fun onDestroy() {
        PurchaseAgent.billingManager?.let {
            it.purchaseCallback = null
        }
        runCatching {
            if (processDialog.isShowing) {
                processDialog.dismiss()
            }
        }
        super.onDestroy()
    }

    /**
     * Calls restorePurchases at most once per 30 s across all instances, but always shows the
     * progress dialog for 3 s and then, if the user is still not VIP, a toast. For example, taps
     * at 0 s and 31 s both restore, while a tap at 20 s only shows the dialog and the toast.
     */
    @SuppressLint("ShowToast")
    fun restorePurchase(v: View?) {
        onEvent("vip_page_pay_restore")
        val curTime = System.currentTimeMillis()
        if (curTime - lastRestoreTime > 30 * 1000) {
            lastRestoreTime = curTime
            PurchaseAgent.billingManager?.restorePurchases()
        }
        runCatching {
            if (!processDialog.isShowing) {
                processDialog.show()
            }
        }
        lifecycleScope.launch {
            delay(3000)
            runCatching {
                if (processDialog.isShowing) {
                    processDialog.dismiss()
                }
            }
            if (AppState.isVip.value != true) {
                Toast.makeText(
                    this@IapActivity,
                    R.string.vidma_iap_restore_finish,
                    Toast.LENGTH_SHORT
                ).also { showSafely(it) }
            }
        }
    }

    /**
     * Marks the given card selected and the other two unselected, copies its sku tag to the buy
     * button and derives purchaseType from the sku. A view with no tag clears the button tag and
     * leaves purchaseType unchanged.
     */
    fun selectIapProduct(v: View) {
        v.isSelected = true
        val sku = v.tag as? String
        when (v) {
            binding.layoutIapFirst -> {
                binding.layoutIapSecond.isSelected = false
                binding.layoutIapLifetime.isSelected = false
            }
            binding.layoutIapSecond -> {
                binding.layoutIapFirst.isSelected = false
                binding.layoutIapLifetime.isSelected = false
            }
            binding.layoutIapLifetime -> {
                binding.layoutIapFirst.isSelected = false
                binding.layoutIapSecond.isSelected = false
            }
        }
        if (LogConfig.isLoggable(2)) {
            val msg = "selectIapProduct: $sku"
            Log.v("VidmaIapActivity", msg)
            if (LogConfig.bufferEnabled) {
                RecLogger.appendLog("VidmaIapActivity", msg, LogConfig.logBuffer)
            }
            if (LogConfig.fileEnabled) {
                L.h("VidmaIapActivity",msg)
            }
        }
        binding.btnIapAction.tag = sku
        sku?.apply {
            // For example, "sub_12_month_trial" gives yearly and "sub_1_month" gives monthly; a
            // sku matching none of the substrings counts as life_time.
            purchaseType = when {
                contains("1_week") -> {
                    "weekly"
                }
                contains("12_month") -> {
                    "yearly"
                }
                contains("1_month") -> {
                    "monthly"
                }
                else -> "life_time"
            }
            if (LogConfig.isLoggable(2)) {
                val msg = "updatePurchaseType: $purchaseType"
                Log.v("VidmaIapActivity", msg)
                if (LogConfig.bufferEnabled) {
                    RecLogger.appendLog("VidmaIapActivity", msg, LogConfig.logBuffer)
                }
                if (LogConfig.fileEnabled) {
                    L.h("VidmaIapActivity",msg)
                }
            }
        }
    }


    /**
     * Opens the privacy policy page in WebActivity with a localized title.
     */
    fun showPrivacyPolicy(v: View) {
        startActivity(
            Intent(this, WebActivity::class.java)
                .putExtra(
                    "extra_web_url",
                    "https://res.example/terms/privacy_policy/privacy_policy.html"
                ).putExtra(
                    "extra_web_title",
                    getString(R.string.privacy_policy)
                )
        )
    }

    /**
     * Opens the terms of use page in WebActivity with a localized title.
     */
    fun showTermsOfUse(v: View) {
        startActivity(
            Intent(this, WebActivity::class.java)
                .putExtra(
                    "extra_web_url",
                    "https://res.example/terms/terms_of_use/terms_of_use.html"
                ).putExtra(
                    "extra_web_title",
                    getString(R.string.vidma_terms_of_use)
                )
        )
    }
}
