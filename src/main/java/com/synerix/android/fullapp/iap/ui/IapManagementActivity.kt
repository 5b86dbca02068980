/*
 * Shows a subscription-management page to a user who already holds a valid subscription and offers
 * the other plans. onCreate reads the first valid entitlement from PurchaseManager and closes the
 * page if there is none. Otherwise it derives selectedPlan from that product id, hides the
 * matching row and queries product details for the current id plus three fixed ids. The extension
 * functions in this package share the fields: renderPlans reads plans and calls launchPurchase,
 * purchaseProcess reads purchaseInProgress and progressDialog, and renderSkuInfo reads
 * selectedPlan.
 */
package com.synerix.android.fullapp.iap.ui

import analytics.Analytics
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.synerix.android.purchase.billing.SkuDetailsQuery as PurchaseQuery
import com.android.billingclient.api.ProductDetails
import com.synerix.android.fullapp.R
import com.synerix.android.purchase.PurchaseAgent as PurchaseManager
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.recorder.log.L as FileLog
import com.synerix.android.screen.recorder.ui.web.WebActivity
import app.ui.audiosetting.IapPlansBindingBase as ActivityIapManagementBinding
import app.dialog.GooglePayUnavailableDialog as BillingUnavailableDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.synerix.android.recorder.base.RecLogger.appendLog as xLog

class IapManagementActivity : BaseActivity() {

    /**
     * Coroutines launched on this scope run on the main thread.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    lateinit var binding: ActivityIapManagementBinding

    /**
     * Built on first access, so the isShowing check in onDestroy may create it even if it was
     * never shown.
     */
    val progressDialog by lazy {
        ProgressDialog(this@IapManagementActivity)
    }

    /**
     * Holds WEEKLY, MONTHLY or YEARLY; onCreate sets it from the current product id, and
     * renderSkuInfo uses it to name the plan.
     */
    var selectedPlan: String = MONTHLY
    /**
     * Set just before a purchase starts; purchaseProcess shows the progress dialog only while this
     * is true.
     */
    var purchaseInProgress: Boolean = false

    // Plan key ("weekly", "monthly", "yearly") to its product details
    val plans = LinkedHashMap<String, ProductDetails>()

    /**
     * One instance per page, attached to the shared client in launchPurchase and detached in
     * onDestroy.
     */
    val purchaseCallback = IapPurchaseCallback(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //去掉状态栏背景颜色
        window.apply {
            // Dropping the translucent flag and drawing system bar backgrounds lets the
            // transparent statusBarColor apply, and the fullscreen layout flag lets content extend
            // under the status bar.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = resources.getColor(android.R.color.transparent)
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_iap_management)

        // Assigning flags replaces every existing paint flag, so anti-aliasing is switched back on
        // after the underline; the policy and cancel links repeat this.
        binding.tvTerm.apply {
            paint.apply {
                flags = Paint.UNDERLINE_TEXT_FLAG
                isAntiAlias = true
            }
        }

        binding.tvPolicy.apply {
            paint.apply {
                flags = Paint.UNDERLINE_TEXT_FLAG
                isAntiAlias = true
            }
        }

        binding.tvCancelPlan.apply {
            paint.apply {
                flags = Paint.UNDERLINE_TEXT_FLAG
                isAntiAlias = true
            }
        }

        // Takes the first entitlement that is valid and has a positive expiry time; an empty list
        // or no match gives null.
        val entitlement = PurchaseManager.entitlementsFlow.value.filter {
            it.isValid() && it.expires_date_ms > 0L
        }.getOrNull(0)
        val entitlements = entitlement?.product_identifier
        // The return is needed because finish() does not stop the rest of onCreate from running.
        if (entitlements == null) {
            finish()
            if (AppLogger.isLoggable(Log.ERROR)) {
                Log.e(TAG, "subPlanId == null")
                if (AppLogger.xLogEnabled) {
                    xLog(TAG, "subPlanId == null", AppLogger.xLogAppender)
                }
                if (AppLogger.fileLogEnabled && FileLog.enabled) {
                    FileLog.log(4, TAG, "subPlanId == null")
                }
            }
            return
        }

        val allEntitlements = listOf(entitlement)
        // Matches substrings in order, weekly first: 'sub_12_month_trial' has no '1_week' but
        // contains '12_month', giving YEARLY; 'sub_1_month_trial1' matches neither and gives
        // MONTHLY, as does any unknown id.
        selectedPlan = when {
            allEntitlements.any { it?.product_identifier?.contains("1_week") == true } -> {
                WEEKLY
            }
            allEntitlements.any { it?.product_identifier?.contains("12_month") == true } -> {
                YEARLY
            }
            else -> {
                MONTHLY
            }
        }

        // Hides the row of the plan already held, so only the other plans are offered.
        when (selectedPlan) {
            WEEKLY -> {
                binding.weeklyLayout.visibility = View.GONE
            }
            YEARLY -> {
                binding.yearlyLayout.visibility = View.GONE
            }
            else -> {
                binding.monthlyLayout.visibility = View.GONE
            }
        }

        // Because this is a set, a current id equal to one of the fixed ids collapses into it, so
        // three or four ids are queried.
        val productIds = setOf(
            entitlements,
            "sub_1_week",
            "sub_1_month_trial1",
            "sub_12_month_trial"
        )
        // The query result goes to SubscriptionCheck, which also receives this page and the
        // current product id.
        PurchaseManager.queryProducts(PurchaseQuery(productIds, SubscriptionCheck(this, entitlements)))
    }

    fun launchPurchase(details: ProductDetails) {
        // When billing is unavailable, the user sees only a warning dialog; no analytics event is
        // sent and no purchase starts.
        if (!PurchaseManager.isBillingAvailable()) {
            if (AppLogger.isLoggable(Log.VERBOSE)) {
                val msg = "Thread[${Thread.currentThread().name}]: billing service unavailable, show warning and return"
                Log.v(TAG, msg)
                if (AppLogger.xLogEnabled) {
                    xLog(TAG, msg, AppLogger.xLogAppender)
                }
                if (AppLogger.fileLogEnabled) {
                    FileLog.v(TAG, msg)
                }
            }
            BillingUnavailableDialog(this).show()
        } else {
            Analytics.logEvent("vip_page_pay_tap", PayTapEventParams(this))
            // The callback is installed before purchase() is called; if client is null, both safe
            // calls are skipped silently.
            PurchaseManager.client?.purchaseCallback = purchaseCallback
            // runCatching swallows any exception thrown by dismiss().
            if (progressDialog.isShowing) {
                kotlin.runCatching {
                    progressDialog.dismiss()
                }
            }
            // Set before purchase() so that purchaseProcess, when called, shows the dialog for
            // this purchase.
            purchaseInProgress = true
            PurchaseManager.client?.purchase(this, details)
        }
    }

    override fun onDestroy() {
        // Detaches the callback so the shared client no longer holds this page after it is
        // destroyed.
        PurchaseManager.client?.purchaseCallback = null
        if (progressDialog.isShowing) {
            kotlin.runCatching {
                progressDialog.dismiss()
            }
        }
        super.onDestroy()
    }

    /**
     * The View parameter lets this method and the show* methods act as click handlers.
     */
    fun closePage(view: View) {
        finish()
    }

    //隐私政策
    fun showPrivacyPolicy(view: View) {
        // WebActivity receives the page address and title through the extra_web_url and
        // extra_web_title extras.
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra(
            "extra_web_url",
            "https://res.recorder.example/terms/privacy_policy/privacy_policy.html"
        )
        intent.putExtra("extra_web_title", getString(R.string.privacy_policy))
        startActivity(intent)
    }

    //管理订阅
    fun showSubscriptionAccount(view: View) {
        // Opens the store's subscription page inside WebActivity rather than in an external app.
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra(
            "extra_web_url",
            "https://play.google.com/store/account/subscriptions"
        )
        intent.putExtra("extra_web_title", getString(R.string.iab_manage_subscriptions))
        startActivity(intent)
    }

    //使用条例
    fun showTermsOfUse(view: View) {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("extra_web_url", "https://res.recorder.example/terms/terms_of_use/terms_of_use.html")
        intent.putExtra("extra_web_title", getString(R.string.term_of_use))
        startActivity(intent)
    }

    companion object {
        /**
         * The plan constants serve both as keys of plans and as values of selectedPlan.
         */
        const val TAG = "IapManagement"
        const val WEEKLY = "weekly"
        const val MONTHLY = "monthly"
        const val YEARLY = "yearly"
    }
}
