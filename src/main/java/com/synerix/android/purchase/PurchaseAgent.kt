package com.synerix.android.purchase

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.userid.UserAccountStore
import app.userid.UserIdGenerator
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.billing.BillingRepository
import com.synerix.android.purchase.billing.PlayStoreConnectManager
import com.synerix.android.purchase.billing.SkuDetailsQuery
import com.synerix.android.purchase.repository.EntitlementRepository
import com.synerix.android.purchase.repository.RestorePurchaseHelper
import com.synerix.android.purchase.repository.loadEntitlementInBackground
import com.synerix.android.recorder.base.RecLogger
import config.ConfigSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The purchase code's hub: the user id, the connection to Play and its purchases, the SKU details
 * that Play listed, and the entitlements that the purchase server granted (which feed the app's
 * VIP flag through EntitlementStore). The app starts it once with init.
 */
object PurchaseAgent {
    lateinit var application: Application
    lateinit var configSettings: ConfigSettings
    lateinit var userIdManager: UserAccountStore
    lateinit var entitlementRepository: EntitlementRepository
    var billingRepository: BillingRepository? = null
    private val connectManager = PlayStoreConnectManager()

    /** Verbose purchase logs; the files ask for it under several names. */
    var debug = false
    val isDebug get() = debug
    val isDebuggable get() = debug
    val isOpenLog get() = debug
    val logEnabled get() = debug

    /** The purchases that Play holds, as its last query or purchase update gave them. */
    val purchases = MutableLiveData(ArrayList<Purchase>())
    val purchasesLiveData get() = purchases
    val billingState = BillingState()
    val skuDetailsRepository get() = SkuDetailsCache
    fun getSkuDetailsCache() = SkuDetailsCache

    /** The paywall pages, the guide and the plan management speak to the billing repository. */
    val billingManager get() = billingRepository
    val client get() = billingRepository
    val entitlementsFlow get() = entitlementRepository.entitlementsFlow

    fun init(application: Application, settings: ConfigSettings) {
        this.application = application
        configSettings = settings
        val prefs = application.getSharedPreferences("purchase_agent", Context.MODE_PRIVATE)
        userIdManager = UserAccountStore(prefs, UserIdGenerator())
        entitlementRepository = EntitlementRepository(prefs)
        billingRepository = BillingRepository(application, connectManager).also { it.initialize() }
        RestorePurchaseHelper()
        MainScope().launch(Dispatchers.IO) { entitlementRepository.loadEntitlementInBackground() }
    }

    fun currentTimeMillis() = System.currentTimeMillis()

    fun isBillingAvailable() = connectManager.connectionState.value == 0

    /** Runs the query now, or once Play is connected. */
    fun querySkuDetails(query: SkuDetailsQuery) {
        billingRepository?.runOrDeferSkuDetailsQuery(query)
    }

    fun queryProducts(query: SkuDetailsQuery) = querySkuDetails(query)

    /** The result code of the last purchase update. */
    class BillingState {
        val code = MutableLiveData<Int>()
    }

    /** Every SKU detail that Play listed in this run. */
    object SkuDetailsCache {
        val skuDetailsList = ArrayList<SkuDetails>()
        val details: List<SkuDetails> get() = skuDetailsList
    }
}

/** A purchase log line, built only when purchase logs are on. */
fun logDebug(message: () -> String) {
    if (PurchaseAgent.debug) RecLogger.d("PurchaseAgent::", message)
}
