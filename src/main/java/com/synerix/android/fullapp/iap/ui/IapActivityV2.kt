/*
 * Runs the purchase page. It picks a SKU set from the "iap_from" extra or a discount deep link. It
 * waits until product details for every needed SKU are cached in SkuRepository.products, then
 * builds one item view per SKU in a remotely configured order. refreshSkuViews is the hub:
 * onCreate calls it, it renders when everything is present, and it returns the ids still missing
 * so they can be queried. Tapping an item stores its SKU in the pay button's tag, and
 * iapTakeAction reads that tag to launch billing, querying the details first when they are not
 * cached. Purchase callbacks drive the progress dialog and a discount dialog that opens at most
 * once per activity instance, behind a 24-hour countdown kept in preferences.
 */
package com.synerix.android.fullapp.iap.ui

import adapters.ItemAdapter
import analytics.Analytics
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.synerix.android.recorder.base.RRemoteConfigUtil
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.x_2
import com.synerix.android.recorder.base.app.AppPrefs
import appstate.AppState
import billing.ProductQuery
import com.android.billingclient.api.ProductDetails
import toast.showSafely
import com.synerix.android.purchase.PurchaseManager
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.log.L as FileLog
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.screen.recorder.ui.web.WebActivity
import databinding.ActivityIapV2Binding
import dialogs.ErrorDialog
import formatters.ListItemFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.synerix.android.recorder.base.RecLogger as LogRecorder
import org.json.JSONArray
import providers.LazyProviders
import skus.DiscountSku
import skus.SkuItem
import skus.SkuRepository
import skus.SkuSet
import text.StringBuilders as ThreadLog
import skus.isAvailable
import skus.isReady
import skus.priceOf
import skus.roundDiscount
import java.util.Locale
import kotlin.math.roundToInt

class IapActivityV2 : BaseActivity() {

    companion object {
        private const val TAG = "VidmaIapActivity"

        /**
         * Shared by every instance of the page, so the 30-second restore throttle in
         * restorePurchase also holds when the page is reopened in the same process; starting at 0
         * lets the first restore always run.
         */
        @JvmField
        var lastRestoreTime = 0L

        /**
         * Set to true by onCreate when the page is opened from a VIEW intent whose path contains
         * "pay_discount".
         */
        @JvmField
        var isDeeplinkDiscount = false

        /**
         * Returns "[]" for an empty list; otherwise each element goes through ListItemFormatter(7)
         * and the results are joined with joinToString's default ", " separator inside brackets,
         * so two elements give "[x, y]" with x and y formatted.
         */
        @JvmStatic
        fun formatList(list: List<*>): String {
            if (list.isEmpty()) {
                return "[]"
            }
            return list.joinToString(prefix = "[", postfix = "]", transform = ListItemFormatter(7))
        }
    }

    private lateinit var binding: ActivityIapV2Binding
    /**
     * Set just before each launchBillingFlow call; onPurchaseProcess and onDiscountPurchaseProcess
     * show the progress dialog only once it is true.
     */
    var billingFlowLaunched = false
    /**
     * Keeps showDiscountDialog from opening a second dialog during this activity instance; set
     * right after the dialog is shown.
     */
    private var discountDialogShown = false

    /**
     * Replaced in onCreate by the set chosen for the "iap_from" extra, falling back to
     * defaultSkus.
     */
    private var currentSkus: SkuSet = SkuRepository.defaultSet()
    /**
     * Captured from the initial default set, so it stays the default even after currentSkus is
     * replaced; refreshSkuViews requires its products too, and bindSkuTexts takes its monthly SKU
     * for the yearly comparison.
     */
    private val defaultSkus: SkuSet = currentSkus
    private val lifeSku: SkuItem = SkuRepository.lifeSku()

    /**
     * Replaced in onCreate when the page comes from the discount deep link; its product id is also
     * what refreshSkuViews checks before offering the discount dialog.
     */
    private var discountSku: DiscountSku = SkuRepository.discountSku()

    /**
     * Created on first access through IapLazyValues; shown while details are queried, a purchase
     * is processing or a restore is pending.
     */
    val progressDialog: ProgressDialog by lazy(IapLazyValues(1, this))

    private val purchaseListener = IapPurchaseCallback(this)

    /**
     * Derived from the tapped SKU's id in selectIapProduct.
     */
    var purchaseType = "monthly"

    // Cleared as soon as the user starts a purchase, so the retention dialog is no longer offered
    private var canShowDiscount = true

    private val productQueryListener = IapPageCallback(this, 0)

    private val pageDelegate: Lazy<IapPageDelegate> = lazy(LazyProviders(4))

    /**
     * Inline with a lambda, so the message string is built only when level 2 is loggable; the same
     * prefixed text then goes to the record buffer and to the file log, each only when its own
     * flag is on.
     */
    private inline fun logVerbose(message: () -> String) {
        if (AppLogger.isLoggable(2)) {
            val text = ThreadLog.format("Thread[", Thread.currentThread().name, "]: ", message(), TAG)
            if (AppLogger.recordEnabled) {
                LogRecorder.record(TAG, text, AppLogger.logBuffer)
            }
            if (AppLogger.fileLogEnabled) {
                FileLog.write(TAG, text)
            }
        }
    }

    /**
     * Logs the close event for any call to finish, including closePage and the home menu item.
     */
    override fun finish() {
        Analytics.logEvent("vip_page_close")
        super.finish()
    }

    @Suppress("UNUSED_PARAMETER")
    fun closePage(view: View?) {
        finish()
    }

    /**
     * Logs the tap, then launches billing straight from cached product details or shows the
     * progress dialog and queries them first. Clearing canShowDiscount first stops a later
     * refreshSkuViews from opening the discount dialog; the cancel callback can still open it
     * through showDiscountDialog(false).
     */
    fun iapTakeAction(view: View) {
        canShowDiscount = false
        val gracePeriodSku: String? = null
        val inHoldSku: String? = null
        logVerbose {
            "iapTakeAction, page=V2, gracePeriodSku=$gracePeriodSku, inHoldSku=$inHoldSku, tvAccountIssueVisible=${binding.tvAccountIssue.visibility == View.VISIBLE}"
        }

        // Grace period
        if (!TextUtils.isEmpty(gracePeriodSku)) {
            logVerbose { "purchase in grace period, go to play account setting, sku=$gracePeriodSku" }
            PurchaseManager.showAccountSettings(this)
            return
        }

        // Account on hold
        if (!TextUtils.isEmpty(inHoldSku)) {
            logVerbose { "purchase in hold, go to play account setting, sku=$inHoldSku" }
            PurchaseManager.openHoldSettings(this)
            return
        }

        val selectedSku = getSelectedSku()

        Analytics.logEventWithParams("vip_page_pay_tap") { bundle ->
            bundle.putString("from", getIapFrom())
            bundle.putString("product_id", selectedSku)
        }

        // With no billing service the error dialog is shown and the purchase listener receives a
        // failure with code -1.
        if (!PurchaseManager.isBillingAvailable()) {
            logVerbose { "billing service unavailable, show warning and return" }
            ErrorDialog(this).show()
            purchaseListener.purchaseFail(-1)
            return
        }

        // Points the shared purchase flow at this page's callback before launching, so results of
        // this purchase reach this activity; onDestroy clears it again.
        PurchaseManager.purchaseFlow?.listener = purchaseListener
        // contentEquals compares the text of the selected id with each cached productId; with no
        // match the details must be fetched first.
        val product = SkuRepository.products.find { selectedSku.contentEquals(it.productId) }
        if (product != null) {
            logVerbose { "launchBillingFlow, $selectedSku" }
            billingFlowLaunched = true
            PurchaseManager.purchaseFlow?.launchBillingFlow(this, product)
        } else {
            logVerbose { "launchBillingFlow, skuDetail($selectedSku) not found, query now..." }
            // relaunchBillingFlow dismisses this dialog when it is later called with the queried
            // details.
            progressDialog.show()
            PurchaseManager.queryProducts(
                ProductQuery(setOf(selectedSku), ProductQueryResultHandler(1, selectedSku, this))
            )
        }
    }

    /**
     * Launches the billing flow once the product details that were missing have been queried.
     */
    fun relaunchBillingFlow(detail: ProductDetails, productId: String) {
        logVerbose { "launchBillingFlow again, $productId" }
        // Dismisses the dialog opened by iapTakeAction during the query; runCatching swallows any
        // exception from dismiss.
        if (progressDialog.isShowing) {
            runCatching { progressDialog.dismiss() }
        }
        billingFlowLaunched = true
        PurchaseManager.purchaseFlow?.launchBillingFlow(this, detail)
    }

    /**
     * Empty string when the activity has no intent or the extra is absent.
     */
    fun getIapFrom(): String {
        return intent?.getStringExtra("iap_from") ?: ""
    }

    /**
     * Prefers the SKU that selectIapProduct stored in the pay button's tag; when the tag is not a
     * String, including null before any tap, it falls back to the first SKU of the current set.
     */
    fun getSelectedSku(): String {
        return binding.btnPay.tag as? String ?: currentSkus.sku
    }

    /**
     * Picks the display strings for one SKU by substring of its id and hands them to callback as
     * title, period, price, trial badge, percent off and strikethrough. Month and week SKUs use
     * the plain or after-trial price. "12_month" also builds a per-month price, a percent off and
     * a strikethrough from the default set's monthly SKU. Anything else is titled lifetime.
     */
    fun bindSkuTexts(
        sku: String,
        priceForCurrency: String,
        trialDaysForSku: String,
        product: ProductDetails,
        callback: SkuBindCallback
    ) {
        var period = priceForCurrency
        // Any trial value other than exactly "0" counts as a trial, so the after-trial strings and
        // the badge are used; renderItems passes "0" for the lifetime SKU.
        val hasTrial = trialDaysForSku != "0"
        val title: String

        // Branches are tested in order, and the first substring match wins.
        when {
            sku.contains("1_month") -> {
                title = getString(R.string.vidma_iap_1_month_title)
                if (hasTrial) {
                    period = getString(R.string.iap_monthly_price_after_trial, priceForCurrency)
                }
            }
            sku.contains("1_week") -> {
                title = getString(R.string.vidma_iap_1_week_title)
                if (hasTrial) {
                    period = getString(R.string.iap_weekly_price_after_trial, priceForCurrency)
                }
            }
            sku.contains("12_month") -> {
                title = getString(R.string.vidma_iap_12_month_title)
                // Without a price from the product details no callback is made, so the yearly item
                // is not rendered.
                val yearlyPriceNum = product.priceOf(null) ?: return
                // Keeps only the currency part of the formatted price by removing digits and dots;
                // for example "$59.99" becomes "$", while spaces or commas would stay.
                val currency = priceForCurrency.replace(Regex("[\\d.]"), "")
                val perMonth = getString(
                    R.string.battle_iap_month_amount_per_month,
                    currency + "%.2f".format(Locale.US, yearlyPriceNum)
                )
                val price = getString(R.string.battle_iap_price_per_panel, perMonth)
                // Finds which SKU of the default set is the monthly one, checking sku before sku2;
                // null when neither contains "1_month".
                val monthEquiv = if (defaultSkus.sku.contains("1_month")) {
                    defaultSkus.sku
                } else if (defaultSkus.sku2.contains("1_month")) {
                    defaultSkus.sku2
                } else {
                    null
                }
                var percentOff: Int? = null
                var strikethrough: String? = null
                // The comparison needs cached details for the monthly SKU with a price above the
                // yearly one; a null monthEquiv matches no product, so mp stays null.
                if (sku != monthEquiv) {
                    val mp = SkuRepository.products.firstOrNull { p2 -> p2.productId == monthEquiv }?.priceOf(null)
                    if (mp != null && mp > yearlyPriceNum) {
                        // Example: mp 10.0 and yearly 6.0 give (4.0 / 10.0 * 100) = 40.0, rounded
                        // to 40.
                        percentOff = ((mp - yearlyPriceNum) / mp * 100).roundToInt()
                        // Currency part followed by twelve times the monthly price with two
                        // decimals in US format, so a monthly 4.99 with "$" gives "$59.88".
                        strikethrough = priceForCurrency.replace(Regex("[\\d.]"), "") +
                            "%.2f".format(Locale.US, mp * 12)
                    }
                }
                callback.invoke(
                    title,
                    period,
                    price,
                    if (hasTrial) getString(R.string.free_trial_limit_days, trialDaysForSku) else null,
                    percentOff,
                    strikethrough
                )
                // Returns so the yearly item is not reported a second time by the generic callback
                // below.
                return
            }
            else -> {
                // Any SKU without a month or week marker is treated as the lifetime product.
                title = getString(R.string.lifetime)
            }
        }
        // Month, week and lifetime items get no per-month price, percent off or strikethrough.
        callback.invoke(
            title,
            period,
            null,
            if (hasTrial) getString(R.string.free_trial_limit_days, trialDaysForSku) else null,
            null,
            null
        )
    }

    /**
     * Rebuilds the product items in the order given by the "iap_item_order" config.
     */
    private fun renderItems() {
        // Clears earlier item views so a repeated render does not stack duplicates.
        binding.llItemContainer.removeAllViews()

        val allSkus = listOf(currentSkus.sku, currentSkus.sku2, lifeSku.sku)

        // The config value must be a JSON array; each entry selects the first of the three SKUs,
        // in set order, whose id contains it ignoring case. JSONArray throws JSONException when
        // the value is not a valid array.
        val orderJson = RRemoteConfigUtil.getRemoteConfig().getString("iap_item_order")
        val orderPrefixes = JSONArray(orderJson)
        // A SKU already taken by an earlier entry is not added again, and a SKU matched by no
        // entry is not rendered; for example ["week", "month", "week"] gives the first id
        // containing "week", then the first containing "month".
        val orderedSkus = buildList {
            for (i in 0 until orderPrefixes.length()) {
                allSkus.firstOrNull { it.contains(orderPrefixes[i].toString(), ignoreCase = true) }
                    ?.let { if (!contains(it)) add(it) }
            }
        }

        for (sku in orderedSkus) {
            // SKUs whose details are not cached are skipped.
            val product = SkuRepository.products.firstOrNull { it.productId == sku } ?: continue
            val callback = SkuBindCallback(sku, this)
            // If two of the three ids are equal, the first matching branch supplies the amount and
            // trial days.
            when (sku) {
                currentSkus.sku -> bindSkuTexts(currentSkus.sku, currentSkus.amount, currentSkus.trialDays, product, callback)
                currentSkus.sku2 -> bindSkuTexts(currentSkus.sku2, currentSkus.amount2, currentSkus.trialDays2, product, callback)
                lifeSku.sku -> bindSkuTexts(lifeSku.sku, lifeSku.amount, "0", product, callback)
            }
        }
    }

    /**
     * Renders the items once all required product details are known and returns the SKUs still missing.
     */
    fun refreshSkuViews(): LinkedHashSet<String> {
        // LinkedHashSet keeps the order below and drops duplicates, so ids shared by the current
        // and default sets are asked for once.
        val missing = LinkedHashSet<String>()
        var firstSkuDone = false
        var secondSkuDone = false
        var lifeSkuDone = false
        var defaultFirstSkuDone = false
        var defaultSecondSkuDone = false
        var allProductsQueried = false

        // One pass over the cached details marks which needed ids are present; allProductsQueried
        // tracks only the discount SKU's id.
        for (productDetail in SkuRepository.products) {
            if (productDetail.productId == currentSkus.sku) {
                firstSkuDone = true
            }
            if (productDetail.productId == currentSkus.sku2) {
                secondSkuDone = true
            }
            if (productDetail.productId == defaultSkus.sku) {
                defaultFirstSkuDone = true
            }
            if (productDetail.productId == defaultSkus.sku2) {
                defaultSecondSkuDone = true
            }
            if (productDetail.productId == discountSku.sku) {
                allProductsQueried = true
            }
            if (productDetail.productId == lifeSku.sku) {
                lifeSkuDone = true
            }
        }

        logVerbose {
            "refreshSkuViews- firstSkuDone=$firstSkuDone, secondSkuDone=$secondSkuDone, lifeSkuDone=$lifeSkuDone, defaultFirstSkuDone=$defaultFirstSkuDone, defaultSecondSkuDone=$defaultSecondSkuDone"
        }

        // Renders only when current, default and lifetime products are all cached and the
        // readiness checks pass; the discount SKU is not required for rendering.
        if (firstSkuDone && secondSkuDone && currentSkus.isReady() && lifeSkuDone && lifeSku.isAvailable() && defaultFirstSkuDone && defaultSecondSkuDone && defaultSkus.isReady()) {
            // Main.immediate runs renderItems at once when already on the main thread and
            // otherwise posts it there.
            lifecycleScope.launch(Dispatchers.Main.immediate) {
                renderItems()
            }
        }

        // Builds the query list in a fixed order: current sku, sku2, lifetime, default sku,
        // default sku2, discount.
        if (!firstSkuDone) {
            missing.add(currentSkus.sku)
        }
        if (!secondSkuDone) {
            missing.add(currentSkus.sku2)
        }
        if (!lifeSkuDone) {
            missing.add(lifeSku.sku)
        }
        if (!defaultFirstSkuDone) {
            missing.add(defaultSkus.sku)
        }
        if (!defaultSecondSkuDone) {
            missing.add(defaultSkus.sku2)
        }
        if (!allProductsQueried) {
            missing.add(discountSku.sku)
        }

        // The discount dialog is offered only when the discount details are cached, iap_target is
        // "discount" (also set by the deep link in onCreate), the user is not VIP and no purchase
        // has been started.
        if (allProductsQueried) {
            val iapFrom = intent?.getStringExtra("iap_target")
            if (iapFrom == "discount") {
                val alreadyVip = AppState.isVip.value == true
                if (!alreadyVip && canShowDiscount) {
                    lifecycleScope.a {
                        showDiscountDialog(readLocalCountdown = true)
                    }
                }
            }
        }

        return missing
    }

    /**
     * Fills one item view; lookups are nullable, so a layout lacking an id skips that field. The
     * sku stored in the view's tag is what selectIapProduct reads back on a tap.
     */
    fun renderIapItem(
        item: View,
        sku: String,
        title: String,
        period: String?,
        price: String?,
        trial: String?,
        percentOff: Int?,
        strikethrough: String?
    ) {
        logVerbose { "renderIapItem - sku:$sku, price:$price" }

        item.tag = sku
        item.findViewById<TextView?>(R.id.tv_product_type)?.text = title

        // Free trial badge
        if (trial != null) {
            item.findViewById<TextView?>(R.id.tv_free_trial_badge)?.apply {
                text = trial
                isVisible = true
            }
        }

        // With a period, that text is the main price and price goes into the original-price view;
        // otherwise price is the main text and strikethrough, if present, is drawn crossed out
        // there.
        if (period != null) {
            item.findViewById<TextView?>(R.id.tv_product_price)?.text = period
            item.findViewById<TextView?>(R.id.tv_yearly_original_price)?.apply {
                text = price
                isVisible = true
            }
        } else {
            item.findViewById<TextView?>(R.id.tv_product_price)?.text = price
            if (strikethrough != null) {
                item.findViewById<TextView?>(R.id.tv_yearly_original_price)?.apply {
                    text = strikethrough
                    isVisible = true
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
        }

        // Discount percentage
        if (percentOff != null) {
            item.findViewById<TextView?>(R.id.tv_yearly_discount)?.text =
                getString(R.string.vidma_iap_weekly_x_percentoff, "$percentOff%")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Records, in milliseconds under "show_iap_guide", when the page was opened from the
        // guide.
        if (getIapFrom() == "iap_guide") {
            val editor = AppPrefs.appPrefs.edit()
            editor.putLong("show_iap_guide", System.currentTimeMillis())
            editor.apply()
        }

        val intent = intent

        // The SKU set depends on where the page was opened from
        val skus = SkuRepository.skuSetFor(getIapFrom())
        // The set is chosen from "iap_from" before the deep-link check below rewrites that extra,
        // so a discount deep link keeps the set chosen for the original extra.
        currentSkus = skus ?: defaultSkus

        val action = intent.action
        val uri = intent.data
        // Writing the extras into the activity's own intent makes getIapFrom return "dp" and lets
        // refreshSkuViews see iap_target "discount" later in onCreate.
        if (Intent.ACTION_VIEW == action && uri != null) {
            val firstPathSegment = uri.path
            if (firstPathSegment?.contains("pay_discount") == true) {
                intent.putExtra("iap_from", "dp")
                intent.putExtra("iap_target", "discount")
                isDeeplinkDiscount = true
                discountSku = DiscountSku("sub_12_month_trial_discount_deeplink", "")
            }
        }

        // Clears the translucent status flag, lets the window draw system bar backgrounds and lays
        // content out under a transparent status bar.
        window.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            it.statusBarColor = resources.getColor(android.R.color.transparent)
        }
        // binding has to be set here, before any binding access below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_iap_v2)
        setSupportActionBar(binding.toolbar)
        setupToolbar()

        val vipData = AppState
        if (vipData.isVip.value == true) {
            Analytics.logEvent("vip_management_show")
        } else {
            Analytics.logEventWithParams("vip_page_show") { bundle ->
                bundle.putString("from", getIapFrom())
            }
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar, IapInsetsListener(1, this))

        // RecyclerView
        val items = listOf(
            R.drawable.vidma_ic_cpu to R.string.vidma_iap_5x_high_speed_of_editing,
            R.drawable.vidma_ic_service to R.string.vidma_iap_24_7_customer_support,
            R.drawable.vidma_ic_ads to R.string.vidma_iap_ad_free_experience,
            R.drawable.vidma_ic_quality to R.string.vidma_iap_4k_hdr_ai_enhancer,
            R.drawable.vidma_ic_download to R.string.vidma_iap_instant_elegant_download,
            R.drawable.vidma_ic_export to R.string.battle_video_list_options_remove_watermark,
            R.drawable.vidma_ic_process to R.string.vidma_iap_background_export_processing,
        )
        val adapter = ItemAdapter(items)
        val dividerItemDecoration = x_2(this)
        val drawable = resources.getDrawable(R.drawable.vidma_iap_divider)
        requireNotNull(drawable) { "Drawable cannot be null." }
        dividerItemDecoration.a = drawable
        val layoutManger = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvItems.layoutManager = layoutManger
        binding.rvItems.f(dividerItemDecoration)
        binding.rvItems.adapter = adapter

        // Endless scrolling
        binding.rvItems.a0(Int.MAX_VALUE / 2)
        lifecycleScope.b {
            while (isActive) {
                binding.rvItems.b0(10, 0, false)
                delay(50)
            }
        }

        // Underline
        binding.tvPrivacy.paint.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }
        binding.tvTerms.paint.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }

        binding.btnPay.isEnabled = true

        pageDelegate.value
        pageDelegate.value

        // Query the product details that are still missing
        val missingSkus = refreshSkuViews()
        // Only ids not yet in SkuRepository.products are queried; if all are cached, rendering
        // depends only on the readiness checks in refreshSkuViews.
        if (missingSkus.isNotEmpty()) {
            logVerbose { "renderUI query ProductDetails, $missingSkus" }
            PurchaseManager.queryProducts(
                ProductQuery(missingSkus, IapPurchaseCallback(this))
            )
        }

        // Registered with this activity as lifecycle owner, so updates stop once the activity is
        // destroyed.
        vipData.vipStatus.observe(this, ObserverAdapter(2, IapPageCallback(this, 2)))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_iap, menu)
        return true
    }

    override fun onDestroy() {
        // Clears the listener set in iapTakeAction so purchase results no longer reach a destroyed
        // page.
        PurchaseManager.purchaseFlow?.listener = null
        // A dialog still showing when the activity is destroyed would leak its window; runCatching
        // swallows a failing dismiss.
        if (progressDialog.isShowing) {
            runCatching { progressDialog.dismiss() }
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Passes the item's action view, which may be null; both handlers ignore the argument.
            android.R.id.home -> closePage(item.actionView)
            R.id.restore_purchase -> restorePurchase(item.actionView)
        }
        // Every item is reported as handled, including ids not listed here.
        return true
    }

    /**
     * Shows the discount dialog.
     * @param readLocalCountdown whether an expired countdown is restarted; if false, an expired countdown shows nothing
     */
    fun showDiscountDialog(readLocalCountdown: Boolean) {
        // Does nothing once the dialog has been shown in this activity instance.
        if (discountDialogShown) return

        // Read or start the countdown
        val LOCAL_COUNTDOWN_KEY = "discount_countdown_timestamp"
        var localCountdown = AppPrefs.appPrefs.getLong(LOCAL_COUNTDOWN_KEY, 0L)
        // A stored 0 means no countdown yet, so one starts now and is saved even if the dialog is
        // later skipped for lack of prices.
        if (localCountdown == 0L) {
            localCountdown = System.currentTimeMillis()
            AppPrefs.putLong(LOCAL_COUNTDOWN_KEY, localCountdown)
        } else {
            val elapsed = System.currentTimeMillis() - localCountdown
            // A countdown older than 24 hours, or lying in the future after a clock change, counts
            // as expired. Example: stored 25 hours ago gives elapsed 90,000,000, outside the
            // range, so the cancel path returns while the refresh path restarts it from now.
            if (elapsed !in 0..86_400_000L) {
                if (!readLocalCountdown) {
                    return
                } else {
                    localCountdown = System.currentTimeMillis()
                    AppPrefs.putLong(LOCAL_COUNTDOWN_KEY, localCountdown)
                }
            }
        }

        val selectedSku = getSelectedSku()
        var discountProduct: ProductDetails? = null
        var originalProduct: ProductDetails? = null
        // The discount id is checked first, so if it equals the selected SKU only discountProduct
        // is set and the method returns below for lack of an original.
        for (product in SkuRepository.products) {
            if (product.productId == discountSku.sku) {
                discountProduct = product
            } else if (product.productId == selectedSku) {
                originalProduct = product
            }
            // Stops scanning once both products are found.
            if (discountProduct != null && originalProduct != null) {
                break
            }
        }
        val discountDetail = discountProduct ?: return
        val originalDetail = originalProduct ?: return

        val originalPrice = originalDetail.priceOf(null) ?: return
        val discountPrice = discountDetail.priceOf(null) ?: return

        // No dialog when the discount price is higher than the selected product
        if (discountPrice > originalPrice) return

        // Fraction saved over the selected product; for example original 10.0 and discount 6.0
        // give 0.4 before roundDiscount.
        val discountPercent = roundDiscount((originalPrice - discountPrice) / originalPrice)
        IapDiscountDialog().apply {
            arguments = Bundle().apply {
                putString("product_id", discountDetail.productId)
                putFloat("discount_percent", discountPercent)
                putLong("discount_countdown_timestamp", localCountdown)
            }
        }.show(supportFragmentManager, "discount_dialog")
        // Set after show, so a later cancel or refresh does not open the dialog again.
        discountDialogShown = true

        Analytics.logEventWithParams("vip_discount_page_show") { bundle ->
            bundle.putString("from", getIapFrom())
            bundle.putString("product_id", discountDetail.productId)
        }
    }

    /**
     * Purchase callback: the purchase was cancelled.
     */
    fun onPurchaseCancel() {
        // Passes false, so an expired countdown shows nothing; a countdown never started is still
        // started and shown.
        showDiscountDialog(false)
    }

    /**
     * Purchase callback: the purchase is being processed.
     */
    fun onPurchaseProcess() {
        // Reacts only once billingFlowLaunched is set; the discount dialog is found by the tag it
        // was shown with, and the progress dialog is shown unless already up.
        if (billingFlowLaunched) {
            runCatching {
                (supportFragmentManager.findFragmentByTag("discount_dialog") as? IapDiscountDialog)
                    ?.dismissAllowingStateLoss()
            }
            if (!progressDialog.isShowing) {
                runCatching { progressDialog.show() }
            }
        }
    }

    /**
     * Discount purchase callback: the purchase is being processed.
     */
    fun onDiscountPurchaseProcess() {
        // Unlike onPurchaseProcess, this leaves the discount dialog open.
        if (billingFlowLaunched && !progressDialog.isShowing) {
            runCatching { progressDialog.show() }
        }
    }

    /**
     * Discount purchase callback: the purchase succeeded.
     */
    fun onDiscountPurchaseSuccess() {
        // dismissAllowingStateLoss avoids the exception dismiss throws after the activity state is
        // saved; the cast yields null when no dialog has that tag.
        runCatching {
            (supportFragmentManager.findFragmentByTag("discount_dialog") as? IapDiscountDialog)
                ?.dismissAllowingStateLoss()
        }
    }

    @SuppressLint("ShowToast")
    @Suppress("UNUSED_PARAMETER")
    fun restorePurchase(view: View?) {
        Analytics.logEvent("vip_page_pay_restore")
        // Example: a second tap 10 seconds after the first skips the restore call but still shows
        // the progress dialog and runs the later toast check.
        if (System.currentTimeMillis() - lastRestoreTime > 30 * 1000L) {
            lastRestoreTime = System.currentTimeMillis()
            PurchaseManager.purchaseFlow?.restore()
        }

        if (!progressDialog.isShowing) {
            runCatching { progressDialog.show() }
        }

        // After 3 seconds the dialog is closed, and if VIP status has not become true a
        // no-purchase toast is shown; the coroutine is cancelled with the lifecycle scope if the
        // page is destroyed first.
        lifecycleScope.launch {
            delay(3000)
            if (progressDialog.isShowing) {
                runCatching { progressDialog.dismiss() }
            }

            if (AppState.isVip.value != true) {
                Toast.makeText(
                    this@IapActivityV2, R.string.mdl_str_no_purchase_en, Toast.LENGTH_SHORT
                ).showSafely()
            }
        }
    }

    /**
     * Click handler of an IAP item: marks it as selected and starts the purchase of its SKU.
     */
    fun selectIapProduct(view: View) {
        // Clears selection on every item so only the tapped one stays selected.
        val itemsContainer = binding.llItemContainer
        for (child in itemsContainer.children) {
            child.isSelected = false
        }
        view.isSelected = true
        val sku = view.tag as? String
        logVerbose { "selectIapProduct: $sku" }
        // getSelectedSku reads this tag in iapTakeAction.
        binding.btnPay.tag = sku

        if (sku != null) {
            // "1_week" and "12_month" are checked before "1_month"; an id matching none is
            // "life_time".
            purchaseType = when {
                sku.contains("1_week") -> "weekly"
                sku.contains("12_month") -> "yearly"
                sku.contains("1_month") -> "monthly"
                else -> "life_time"
            }
            logVerbose { "updatePurchaseType: $purchaseType" }
        }

        // Tapping an item starts the purchase at once, not just the selection.
        iapTakeAction(view)
    }

    @Suppress("UNUSED_PARAMETER")
    fun showPrivacyPolicy(view: View) {
        // Opens the privacy policy page in WebActivity with its title; showTermsOfUse does the
        // same for the terms.
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("extra_web_url", "https://recorder-res.example/terms/privacy_policy/privacy_policy.html")
        intent.putExtra("extra_web_title", getString(R.string.privacy_policy))
        startActivity(intent)
    }

    @Suppress("UNUSED_PARAMETER")
    fun showTermsOfUse(view: View) {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("extra_web_url", "https://recorder-res.example/terms/terms_of_use/terms_of_use.html")
        intent.putExtra("extra_web_title", getString(R.string.terms_of_use))
        startActivity(intent)
    }
}
