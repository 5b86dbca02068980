/*
 * Runs a paywall screen that shows two subscription options from the selected plan, builds their
 * price labels from product details cached in SkuRepo, and starts a Play Billing flow for the
 * option the user picks. onCreate picks the plan from the launch source, binds the layout and
 * renders the labels. It then asks PurchaseManager to query any product details that are not
 * cached yet, and refreshSkuViews renders again once every required product is present. The pay
 * button's tag carries the chosen SKU from selectIapProduct to iapTakeAction. A discount offer
 * dialog depends on a countdown timestamp kept in app prefs and on a flag that stops repeat
 * showings, and the extension functions in this package use purchaseLaunched and progressDialog to
 * react to purchase callbacks.
 */
package com.synerix.android.fullapp.iap.ui

import analytics.Analytics
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import billing.ProductQueryRequest
import com.android.billingclient.api.ProductDetails
import toast.showToast
import com.synerix.android.fullapp.R
import com.synerix.android.purchase.PurchaseManager
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as LogRecorder
import com.synerix.android.screen.recorder.ui.web.WebActivity
import common.DiscountPlan
import common.LifeTimePlan
import text.StringBuilders as LogText
import common.SkuPlan
import common.SkuRepo
import common.checkLegal
import common.discountPercent
import common.priceOf
import databinding.IapV1Binding
import dialog.BillingUnavailableDialog
import events.VipEventParams
import format.TransformSku
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.synerix.android.recorder.base.RecLogger as LogOutput
import com.synerix.android.recorder.base.app.AppPrefs
import appstate.AppState
import util.ProductQueryBuilder
import java.util.LinkedHashSet

/**
 * Plans are read from SkuRepo once per instance; selectedPlan starts as defaultPlan and onCreate
 * replaces it based on the launch source.
 */
class IapActivityV1 : AppCompatActivity() {
    private val defaultPlan: SkuPlan = SkuRepo.defaultPlan()
    private var selectedPlan: SkuPlan = defaultPlan
    private val lifeTimePlan: LifeTimePlan = SkuRepo.lifeTimePlan()
    private val discountPlan: DiscountPlan = SkuRepo.discountPlan()

    /**
     * Set to true just before launchBillingFlow; the purchase callback extensions only show
     * progress or close the discount dialog when it is true.
     */
    var purchaseLaunched = false
    /**
     * This same listener object is attached to the billing helper in iapTakeAction, and it
     * receives the failure report when billing is unavailable.
     */
    private val purchaseListener = PurchaseListener(this)
    /**
     * Updated from the selected SKU in selectIapProduct: "1_week" gives weekly, "12_month" gives
     * yearly, and anything else gives monthly.
     */
    var planPeriod = "monthly"

    /**
     * Created on first access, so the isShowing check in onDestroy also creates it if nothing has
     * shown it before.
     */
    val progressDialog: ProgressDialog by lazy(CreateProgressDialog(0, this))

    private lateinit var binding: IapV1Binding
    /**
     * Guards showDiscountDialog so the offer appears only once; it is set only after the dialog
     * has actually been shown.
     */
    var discountDialogShown: Boolean = false
    /**
     * True between onResume and onPause.
     */
    private var resumed = false

    /**
     * Empty string when there is no intent or no "iap_from" extra; onCreate rewrites this extra
     * for pay_discount deep links.
     */
    val iapFrom: String get() = intent?.getStringExtra("iap_from") ?: ""

    /**
     * The pay button's tag holds the SKU chosen in selectIapProduct; if the tag is null or not a
     * String, the first SKU of selectedPlan is used.
     */
    val selectedSku: String
        get() = binding.tvPay.tag as? String ?: selectedPlan.sku

    fun closePage(view: View) = finish()

    /**
     * closePage and every other call to finish() log the close event before the activity ends.
     */
    override fun finish() {
        Analytics.event("vip_page_close")
        super.finish()
    }

    /**
     * Starts a purchase for selectedSku. It turns off automatic discount popups, checks billing
     * availability and attaches purchaseListener. It then launches the flow at once if the product
     * details are cached, or queries them first behind a progress dialog.
     */
    fun iapTakeAction(view: View) {
        // Because the field is private and nothing sets it back to true, refreshSkuViews never
        // auto-shows the discount dialog after the first pay tap on this instance.
        discountAllowed = false

        // Logging pattern used throughout: the message is built only when level 2 is loggable,
        // then written to logcat, to the file recorder, or to both, depending on each switch.
        if (AppLogger.isLoggable(2)) {
            val msg = LogText.threadMessage(
                "Thread[", Thread.currentThread().name, "]: ",
                "iapTakeAction, page=V1, gracePeriodSku=null, inHoldSku=null, tvAccountIssueVisible=" +
                    (binding.tvAccountIssue.visibility == View.VISIBLE),
                "AppIapActivity"
            )
            if (AppLogger.logcatEnabled) {
                LogOutput.print("AppIapActivity", msg, AppLogger.logSink)
            }
            if (AppLogger.fileLogEnabled) {
                LogRecorder.record("AppIapActivity", msg)
            }
        }

        if (!TextUtils.isEmpty(null)) {
            if (AppLogger.isLoggable(2)) {
                val msg = LogText.threadLine(
                    "Thread[", Thread.currentThread().name,
                    "]: purchase in grace period, go to play account setting, sku=null", "AppIapActivity"
                )
                if (AppLogger.logcatEnabled) {
                    LogOutput.print("AppIapActivity", msg, AppLogger.logSink)
                }
                if (AppLogger.fileLogEnabled) {
                    LogRecorder.record("AppIapActivity", msg)
                }
            }
            PurchaseManager.openGracePeriodAccountSettings(this)
            return
        }
        if (!TextUtils.isEmpty(null)) {
            if (AppLogger.isLoggable(2)) {
                val msg = LogText.threadLine(
                    "Thread[", Thread.currentThread().name,
                    "]: purchase in hold, go to play account setting, sku=null", "AppIapActivity"
                )
                if (AppLogger.logcatEnabled) {
                    LogOutput.print("AppIapActivity", msg, AppLogger.logSink)
                }
                if (AppLogger.fileLogEnabled) {
                    LogRecorder.record("AppIapActivity", msg)
                }
            }
            PurchaseManager.openPlayAccountSettings(this)
            return
        }

        val sku = selectedSku
        // Logged before the availability check, so a tap is counted even when billing is down.
        Analytics.event("vip_page_pay_tap", VipEventParams(5, this, sku))

        if (!PurchaseManager.isBillingAvailable()) {
            if (AppLogger.isLoggable(2)) {
                val msg = LogText.threadLine(
                    "Thread[", Thread.currentThread().name,
                    "]: billing service unavailable, show warning and return", "AppIapActivity"
                )
                if (AppLogger.logcatEnabled) {
                    LogOutput.print("AppIapActivity", msg, AppLogger.logSink)
                }
                if (AppLogger.fileLogEnabled) {
                    LogRecorder.record("AppIapActivity", msg)
                }
            }
            // Warns the user and reports failure code -1 through the listener used for real
            // purchases, then stops before any billing call.
            BillingUnavailableDialog(this).show()
            purchaseListener.purchaseFail(-1)
            return
        }

        // Attached before launching or querying so that purchase results reach this page;
        // onDestroy detaches it again.
        PurchaseManager.billingHelper?.updateListener = purchaseListener

        val details = SkuRepo.productDetailsList
        // Matches on the exact product id; a null result means the details are not cached yet.
        val targetDetail = details.find { sku.contentEquals(it.getProductId()) }

        if (targetDetail != null) {
            if (AppLogger.isLoggable(2)) {
                val msg = LogText.threadMessage(
                    "Thread[", Thread.currentThread().name, "]: ",
                    "launchBillingFlow, $sku", "AppIapActivity"
                )
                if (AppLogger.logcatEnabled) {
                    LogOutput.print("AppIapActivity", msg, AppLogger.logSink)
                }
                if (AppLogger.fileLogEnabled) {
                    LogRecorder.record("AppIapActivity", msg)
                }
            }
            // The flag is set before the flow opens, so callbacks that fire during the flow
            // already see it.
            purchaseLaunched = true
            PurchaseManager.billingHelper?.launchBillingFlow(this, targetDetail)
        } else {
            if (AppLogger.isLoggable(2)) {
                val msg = LogText.threadMessage(
                    "Thread[", Thread.currentThread().name, "]: ",
                    "launchBillingFlow, skuDetail($sku) not found, query now...", "AppIapActivity"
                )
                if (AppLogger.logcatEnabled) {
                    LogOutput.print("AppIapActivity", msg, AppLogger.logSink)
                }
                if (AppLogger.fileLogEnabled) {
                    LogRecorder.record("AppIapActivity", msg)
                }
            }
            // The progress dialog covers the wait while QueryCallback is given this activity and
            // the SKU to continue with.
            progressDialog.show()
            val query = ProductQueryBuilder.build(sku)
            PurchaseManager.query(ProductQueryRequest(query, QueryCallback(4, this, sku)))
        }
    }

    /**
     * True until the first pay tap in iapTakeAction; while it is true, refreshSkuViews may
     * auto-show the discount dialog.
     */
    private var discountAllowed = true

    /**
     * Checks which required products have cached details and renders prices again when the full
     * set for the selected, lifetime and default plans is present and passes checkLegal. It may
     * also auto-show the discount dialog, and it returns the product ids that are still missing.
     */
    fun refreshSkuViews(): LinkedHashSet<String> {
        val missingSkus = LinkedHashSet<String>()
        var isFirstReady = false
        var isSecondReady = false
        var isLifeTimeReady = false
        var isDefaultFirstReady = false
        var isDefaultSecondReady = false
        var isDiscountReady = false

        // A single pass sets one flag per plan SKU; one product can set several flags when plans
        // share an id.
        for (details in SkuRepo.productDetailsList) {
            if (details.getProductId() == selectedPlan.sku) {
                isFirstReady = true
            }
            if (details.getProductId() == selectedPlan.sku2) {
                isSecondReady = true
            }
            if (details.getProductId() == defaultPlan.sku) {
                isDefaultFirstReady = true
            }
            if (details.getProductId() == defaultPlan.sku2) {
                isDefaultSecondReady = true
            }
            if (details.getProductId() == discountPlan.sku) {
                isDiscountReady = true
            }
            if (details.getProductId() == lifeTimePlan.sku) {
                isLifeTimeReady = true
            }
        }

        if (AppLogger.isLoggable(2)) {
            val msg = LogText.threadMessage(
                "Thread[", Thread.currentThread().name, "]: ",
                "refreshSkuViews- firstSkuDone=$isFirstReady, secondSkuDone=$isSecondReady" +
                    ", lifeSkuDone=$isLifeTimeReady, defaultFirstSkuDone=$isDefaultFirstReady" +
                    ", defaultSecondSkuDone=$isDefaultSecondReady",
                "AppIapActivity"
            )
            if (AppLogger.logcatEnabled) {
                LogOutput.print("AppIapActivity", msg, AppLogger.logSink)
            }
            if (AppLogger.fileLogEnabled) {
                LogRecorder.record("AppIapActivity", msg)
            }
        }

        // Discount details are not needed for rendering prices; they only gate the discount popup
        // below.
        if (isFirstReady && isSecondReady && selectedPlan.checkLegal() &&
            isLifeTimeReady && lifeTimePlan.checkLegal() &&
            isDefaultFirstReady && isDefaultSecondReady && defaultPlan.checkLegal()
        ) {
            // Main.immediate runs the render straight away when already on the main thread and
            // dispatches to it otherwise.
            lifecycleScope.launch(Dispatchers.Main.immediate) {
                renderPriceLabels()
            }
        }

        // The LinkedHashSet keeps insertion order and drops repeats; for example, when
        // selectedPlan is defaultPlan, each of its two SKUs appears once, not twice.
        if (!isFirstReady) missingSkus.add(selectedPlan.sku)
        if (!isSecondReady) missingSkus.add(selectedPlan.sku2)
        if (!isLifeTimeReady) missingSkus.add(lifeTimePlan.sku)
        if (!isDefaultFirstReady) missingSkus.add(defaultPlan.sku)
        if (!isDefaultSecondReady) missingSkus.add(defaultPlan.sku2)
        if (!isDiscountReady) {
            missingSkus.add(discountPlan.sku)
        }

        // An auto-show needs discount details, a "discount" target in the intent (set by onCreate
        // for pay_discount links), a non-VIP user and no pay tap yet.
        if (isDiscountReady && intent?.getStringExtra("iap_target") == "discount" &&
            AppState.isVip.value != true && discountAllowed
        ) {
            // Waits until the lifecycle is at least CREATED before showing the dialog fragment.
            lifecycleScope.launchWhenCreated {
                showDiscountDialog(true)
            }
        }
        return missingSkus
    }

    /**
     * isAutoShow separates automatic showings from manual ones (purchaseCallbackCancel passes
     * false); only automatic showings restart an expired countdown.
     */
    fun showDiscountDialog(isAutoShow: Boolean) {
        if (discountDialogShown) return
        val prefs = AppPrefs.appPrefs
        // The countdown start is kept in app prefs, so the window spans activity instances; 0
        // means it has not started yet.
        var startTime = prefs.getLong("discount_countdown_timestamp", 0)
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
            AppPrefs.putLong("discount_countdown_timestamp", startTime)
        } else {
            val elapsed = System.currentTimeMillis() - startTime
            // 86,400,000 ms is 24 hours, and a negative elapsed time from a clock set back also
            // falls outside the range. For example, if the countdown started 25 hours ago, a
            // manual call returns while an automatic call restarts the window from now.
            if (elapsed !in 0..86400000) {
                if (!isAutoShow) {
                    return
                }
                startTime = System.currentTimeMillis()
                AppPrefs.putLong("discount_countdown_timestamp", startTime)
            }
        }

        var discountDetail: ProductDetails? = null
        var currentDetail: ProductDetails? = null
        val sku = selectedSku
        // The scan stops once both details are found. Because of the else-if, a selected SKU equal
        // to the discount SKU leaves currentDetail null, so no dialog is shown.
        for (details in SkuRepo.productDetailsList) {
            if (details.getProductId() == discountPlan.sku) {
                discountDetail = details
            } else if (details.getProductId() == sku) {
                currentDetail = details
            }
            if (discountDetail != null && currentDetail != null) {
                break
            }
        }
        if (discountDetail == null || currentDetail == null) {
            return
        }

        // A null price from either product cancels the dialog without any message.
        val basePrice: Float = priceOf(currentDetail, null) ?: return
        val discountPrice: Float = priceOf(discountDetail, null) ?: return
        // An offer priced above the current option is never shown; equal prices pass with a ratio
        // of zero.
        if (discountPrice > basePrice) return

        // Example: a base of 10.00 and a discount price of 7.00 give a difference of 3.00, so a
        // ratio of 0.3 is passed to discountPercent.
        val rate = basePrice - discountPrice
        val discountPercent = discountPercent(rate / basePrice)

        IapDiscountDialog().apply {
            arguments = Bundle().apply {
                putString("product_id", discountDetail.productId)
                putFloat("discount_percent", discountPercent)
                putLong("discount_countdown_timestamp", startTime)
            }
        }.show(supportFragmentManager, "discount_dialog")
        discountDialogShown = true
        Analytics.event("vip_discount_page_show", VipEventParams(6, this, discountDetail))
    }

    /**
     * Sets the pay button text from the selected option: trial wording if that option's trial-days
     * string is not "0", otherwise unlock-now wording. If neither option is selected, the text is
     * left as it is.
     */
    fun updateSelectionLabel() {
        binding.apply {
            if (tvIapFirst.isSelected) {
                if (selectedPlan.trialDays != "0") {
                    tvPay.text = getString(R.string.snack_plan_unlock_start_trail)
                } else {
                    tvPay.text = getString(R.string.snack_plan_unlock_now)
                }
            } else if (tvIapSecond.isSelected) {
                if (selectedPlan.trialDays2 != "0") {
                    tvPay.text = getString(R.string.snack_plan_unlock_start_trail)
                } else {
                    tvPay.text = getString(R.string.snack_plan_unlock_now)
                }
            }
        }
    }

    /**
     * Builds both option labels from selectedPlan. An option with a trial gets trial padding and a
     * two-line label, a bold 14dp trial line over a 10dp price line. An option without one gets
     * default padding and a single bold price line, 15dp for the first option and 16dp for the
     * second.
     */
    fun renderPriceLabels() {
        val bind = binding

        val hasTrial1 = selectedPlan.trialDays != "0"
        bind.apply {
            if (hasTrial1) {
                val basePadding = resources.getDimensionPixelSize(R.dimen.spv1_cb_padding_start)
                val trialHeight = resources.getDimensionPixelSize(R.dimen.spv1_cb_iap_trial_height)
                tvIapFirst.setPaddingRelative(basePadding, trialHeight, basePadding, trialHeight)
            } else {
                val basePadding = resources.getDimensionPixelSize(R.dimen.spv1_cb_padding_start)
                val defaultHeight = resources.getDimensionPixelSize(R.dimen.spv1_cb_iap_default_height)
                tvIapFirst.setPaddingRelative(basePadding, defaultHeight, basePadding, defaultHeight)
            }
        }
        val labelFirstText: CharSequence
        if (hasTrial1) {
            val trialTitle = getString(2131952557, selectedPlan.trialDays)
            val priceDesc: String
            // The billing period is read from the SKU text, checking "1_month" first, then
            // "1_week", then falling back to the third string; "12_month" contains neither, so a
            // yearly SKU takes the last branch.
            val isMonthly = selectedPlan.sku.contains("1_month")
            if (isMonthly) {
                priceDesc = getString(2131952571, selectedPlan.price)
            } else {
                val isWeekly = selectedPlan.sku.contains("1_week")
                priceDesc = if (isWeekly) {
                    getString(2131952587, selectedPlan.price)
                } else {
                    getString(2131952581, selectedPlan.price)
                }
            }
            val desc = "$trialTitle\n$priceDesc"
            labelFirstText = SpannableString(desc).apply {
                // Span ranges come from finding each part in the joined text; the title starts at
                // 0, and the price normally starts just after the newline.
                var startIndex = desc.indexOf(trialTitle)
                setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + trialTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(AbsoluteSizeSpan(14, true), startIndex, startIndex + trialTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                startIndex = desc.indexOf(priceDesc)
                setSpan(AbsoluteSizeSpan(10, true), startIndex, startIndex + priceDesc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            val priceText: String
            val isMonthly = selectedPlan.sku.contains("1_month")
            if (isMonthly) {
                priceText = getString(2131952570, selectedPlan.price)
            } else {
                val isWeekly = selectedPlan.sku.contains("1_week")
                priceText = if (isWeekly) {
                    getString(2131952586, selectedPlan.price)
                } else {
                    getString(2131952590, selectedPlan.price)
                }
            }
            labelFirstText = SpannableString(priceText).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, priceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(AbsoluteSizeSpan(15, true), 0, priceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        bind.apply {
            tvIapFirst.text = labelFirstText
        }

        // The second option repeats the same steps using trialDays2, sku2 and price2.
        val hasTrial2 = selectedPlan.trialDays2 != "0"
        bind.apply {
            if (hasTrial2) {
                val basePadding = resources.getDimensionPixelSize(R.dimen.spv1_cb_padding_start)
                val trialHeight = resources.getDimensionPixelSize(R.dimen.spv1_cb_iap_trial_height)
                tvIapSecond.setPaddingRelative(basePadding, trialHeight, basePadding, trialHeight)
            } else {
                val basePadding = resources.getDimensionPixelSize(R.dimen.spv1_cb_padding_start)
                val defaultHeight = resources.getDimensionPixelSize(R.dimen.spv1_cb_iap_default_height)
                tvIapSecond.setPaddingRelative(basePadding, defaultHeight, basePadding, defaultHeight)
            }
        }
        val labelSecondText: CharSequence
        if (hasTrial2) {
            val trialTitle = getString(2131952557, selectedPlan.trialDays2)
            val priceDesc: String
            val isMonthly = selectedPlan.sku2.contains("1_month")
            if (isMonthly) {
                priceDesc = getString(2131952571, selectedPlan.price2)
            } else {
                val isWeekly = selectedPlan.sku2.contains("1_week")
                priceDesc = if (isWeekly) {
                    getString(2131952587, selectedPlan.price2)
                } else {
                    getString(2131952581, selectedPlan.price2)
                }
            }
            val desc = "$trialTitle\n$priceDesc"
            labelSecondText = SpannableString(desc).apply {
                var startIndex = desc.indexOf(trialTitle)
                setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + trialTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(AbsoluteSizeSpan(14, true), startIndex, startIndex + trialTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                startIndex = desc.indexOf(priceDesc)
                setSpan(AbsoluteSizeSpan(10, true), startIndex, startIndex + priceDesc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            val priceText: String
            val isMonthly = selectedPlan.sku2.contains("1_month")
            if (isMonthly) {
                priceText = getString(2131952570, selectedPlan.price2)
            } else {
                val isWeekly = selectedPlan.sku2.contains("1_week")
                priceText = if (isWeekly) {
                    getString(2131952586, selectedPlan.price2)
                } else {
                    getString(2131952590, selectedPlan.price2)
                }
            }
            labelSecondText = SpannableString(priceText).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, priceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(AbsoluteSizeSpan(16, true), 0, priceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        bind.apply {
            tvIapSecond.text = labelSecondText
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opening the page from the guide stores the current time in app prefs under
        // "show_iap_guide".
        if (iapFrom == "iap_guide") {
            AppPrefs.appPrefs.edit {
                putLong("show_iap_guide", System.currentTimeMillis())
            }
        }
        // The plan is chosen before the deep-link rewrite below, so a pay_discount link still uses
        // the plan picked from its original extra.
        selectedPlan = SkuRepo.planFrom(iapFrom) ?: defaultPlan

        val action = intent.action
        val uri = intent.data
        // A VIEW intent whose path contains "pay_discount" becomes a discount launch: later reads
        // of iapFrom return "dp", and refreshSkuViews sees the discount target.
        if (Intent.ACTION_VIEW == action && uri != null) {
            if (uri.path?.contains("pay_discount") == true) {
                intent.putExtra("iap_from", "dp")
                intent.putExtra("iap_target", "discount")
                fromDiscountPage = true
            }
        }

        // Lays the content out full screen under a transparent status bar.
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = resources.getColor(android.R.color.transparent)
        }
        // binding must be assigned here, before selectIapProduct, renderPriceLabels and
        // refreshSkuViews use the lateinit field.
        binding = DataBindingUtil.setContentView(this, R.layout.iap_v1)
        if (AppState.isVip.value == true) {
            Analytics.event("vip_management_show")
        } else {
            Analytics.event("vip_page_show", PageShowAction(this, 0))
        }
        binding.apply {
            // The first option starts out selected, which also sets the pay tag and the button
            // text.
            selectIapProduct(tvIapFirst)
            tvFirstOldPrice.paint.apply {
                // Assigning flags replaces all of the paint's other flags, so anti-aliasing is
                // turned back on right after.
                flags = Paint.UNDERLINE_TEXT_FLAG
                isAntiAlias = true
            }
            tvSecondOldPrice.paint.apply {
                flags = Paint.UNDERLINE_TEXT_FLAG
                isAntiAlias = true
            }
        }
        // Labels are rendered once from plan data even if product details are missing;
        // refreshSkuViews renders them again once all are present.
        renderPriceLabels()
        val missingSkus = refreshSkuViews()
        if (missingSkus.isNotEmpty()) {
            if (AppLogger.isLoggable(2)) {
                val msg = LogText.threadMessage(
                    "Thread[", Thread.currentThread().name, "]: ",
                    "renderUI query ProductDetails, $missingSkus", "AppIapActivity"
                )
                if (AppLogger.logcatEnabled) {
                    LogOutput.print("AppIapActivity", msg, AppLogger.logSink)
                }
                if (AppLogger.fileLogEnabled) {
                    LogRecorder.record("AppIapActivity", msg)
                }
            }
            // Only the missing ids are requested, with a new PurchaseListener for this activity.
            PurchaseManager.query(ProductQueryRequest(missingSkus, PurchaseListener(this)))
        }
        // The VIP state is observed for as long as this activity's lifecycle lasts.
        AppState.isVip.observe(this, VipObserver(1, PageShowAction(this, 1)))
        binding.ivClose.apply {
            ViewCompat.setOnApplyWindowInsetsListener(this, InsetsListener(0, this@IapActivityV1))
        }
    }

    override fun onDestroy() {
        // Detaches the listener set in iapTakeAction so the billing helper stops pointing at this
        // activity; the dismiss runs inside runCatching so a failure cannot stop the teardown.
        PurchaseManager.billingHelper?.updateListener = null
        if (progressDialog.isShowing) {
            runCatching {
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

    /**
     * The ShowToast lint is suppressed because the toast is shown through the showToast extension,
     * not through show().
     */
    @SuppressLint("ShowToast")
    fun restorePurchase(view: View) {
        Analytics.event("vip_page_pay_restore")
        // lastRestoreTime lives in the companion, so restores reach the billing helper at most
        // once per 30 seconds across all instances; the progress dialog and result check still run
        // on every tap.
        if (System.currentTimeMillis() - lastRestoreTime > 30_000) {
            lastRestoreTime = System.currentTimeMillis()
            PurchaseManager.billingHelper?.restorePurchases()
        }
        if (!progressDialog.isShowing) {
            runCatching { progressDialog.show() }
        }
        // After 3 seconds the dialog closes and, if the VIP value is still not true, a no-purchase
        // toast appears; the coroutine is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            delay(3000)
            if (progressDialog.isShowing()) {
                runCatching { progressDialog.dismiss() }
            }
            if (AppState.isVip.value != true) {
                val t = Toast.makeText(this@IapActivityV1, R.string.restore_no_iap, Toast.LENGTH_SHORT)
                t.showToast()
            }
        }
    }

    /**
     * Marks the tapped option as selected and the other as not, stores its SKU in the pay button
     * tag and updates planPeriod. Any other view sets the tag to null, so selectedSku falls back
     * to selectedPlan.sku.
     */
    fun selectIapProduct(view: View) {
        val bind = binding
        val selectedSku = when (view) {
            bind.tvIapFirst -> {
                view.isSelected = true
                bind.tvIapSecond.isSelected = false
                selectedPlan.sku
            }

            bind.tvIapSecond -> {
                view.isSelected = true
                bind.tvIapFirst.isSelected = false
                selectedPlan.sku2
            }

            else -> null
        }
        bind.tvPay.tag = selectedSku
        updateSelectionLabel()
        if (selectedSku != null) {
            planPeriod = when {
                selectedSku.contains("1_week") -> "weekly"
                selectedSku.contains("12_month") -> "yearly"
                else -> "monthly"
            }
        }
        if (AppLogger.isLoggable(2)) {
            val msg = LogText.threadMessage(
                "Thread[", Thread.currentThread().name, "]: ",
                "selectIapProduct: $selectedSku", "AppIapActivity"
            )
            if (AppLogger.logcatEnabled) {
                LogOutput.print("AppIapActivity", msg, AppLogger.logSink)
            }
            if (AppLogger.fileLogEnabled) {
                LogRecorder.record("AppIapActivity", msg)
            }
        }
    }

    fun showPrivacyPolicy(view: View) {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("extra_web_url", "https://res.example/terms/privacy_policy/privacy_policy.html")
        intent.putExtra("extra_web_title", getString(R.string.label_settings_privacy_policy))
        startActivity(intent)
    }

    fun showTermsOfUse(view: View) {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("extra_web_url", "https://res.example/terms/terms_of_use/terms_of_use.html")
        intent.putExtra("extra_web_title", getString(R.string.label_settings_terms_of_use))
        startActivity(intent)
    }

    companion object {
        /**
         * Companion state, shared by all instances for the lifetime of the process.
         */
        private var lastRestoreTime: Long = 0

        /**
         * Set when a pay_discount link opens the page, and it stays true for later instances in
         * the same process.
         */
        private var fromDiscountPage = false

        /**
         * An empty list returns "[]" at once; otherwise ids are joined as "[a, b]" after each one
         * passes through TransformSku(6).
         */
        fun skuListToString(skuList: List<String>): String {
            if (skuList.isEmpty()) {
                return "[]"
            }
            return skuList.joinToString(
                separator = ", ",
                prefix = "[",
                postfix = "]",
                transform = TransformSku(6)
            )
        }
    }
}
