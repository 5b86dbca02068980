package com.synerix.android.purchase.billing

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.repository.ReceiptCheckCallback
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzan
import com.google.android.gms.internal.play_billing.zzb

import ext.toLogString

import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import listener.PurchaseListener

import x3.b0_2
import x3.d_2
import x3.h_2
import x3.j_2
import x3.k_2
import x3.m_2
import x3.p_2
import x3.q_2
import x3.s_2

class BillingRepository(
    private val application: Application,
    private val playStoreConnectManager: PlayStoreConnectManager
) : h_2, d_2 {

    private var pendingQuery: SkuDetailsQuery? = null

    lateinit var playStoreBillingClient: x3.b_2

    var purchaseListener: PurchaseListener? = null

    /**
     * Easy to get the old sku info when processing purchases
     */
    private val oldSkuIds = ArrayList<String>()

    /**
     * Listener and connection-manager callbacks go through this handler so they run on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun destroy() {
        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "[BillingRepository] destroy")
        }
        // Teardown runs only when the client reports ready; otherwise only the listener is
        // dropped. playStoreBillingClient is lateinit, so calling this before initialize() throws.
        if (playStoreBillingClient.a()) {
            if (PurchaseAgent.debug) {
                Log.d("PurchaseAgent::", "BillingClient can only be used once -- closing connection")
            }
            // Close the connection to the billing service
            val billingClient = playStoreBillingClient as x3.c_2
            (billingClient.f as s_2).b(q_2.c(12))
            try {
                val broadcastManager = billingClient.d
                if (broadcastManager != null) {
                    val context = broadcastManager.a
                    broadcastManager.d.b(context)
                    broadcastManager.e.b(context)
                }
                val connection = billingClient.h
                if (connection != null) {
                    synchronized(connection.b) {
                        connection.d = null
                        connection.c = true
                    }
                }
                if (billingClient.h != null && billingClient.g != null) {
                    zzb.zzj("BillingClient", "Unbinding from service.")
                    billingClient.e.unbindService(billingClient.h)
                    billingClient.h = null
                }
                billingClient.g = null
                val executor = billingClient.u
                if (executor != null) {
                    executor.shutdownNow()
                    billingClient.u = null
                }
            } catch (e: Exception) {
                zzb.zzl("BillingClient", "There was an exception while ending connection!", e)
            } finally {
                // Set in finally so the client is marked closed even if teardown throws.
                // connectToPlayBillingService then refuses to reuse it, and initialize() has to
                // build a new client.
                billingClient.a = 3
            }
        }
        // Dropped so that purchase results arriving after destroy reach no listener.
        purchaseListener = null
    }

    fun initialize() {
        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "[BillingRepository] initialize")
        }
        // The application context is used so the client holds no activity. Each call creates a new
        // client and starts connecting.
        val applicationContext = application.applicationContext
            ?: throw IllegalArgumentException("Please provide a valid Context.")
        playStoreBillingClient = x3.c_2(applicationContext, this)
        connectToPlayBillingService()
    }

    override fun a(billingResult: com.android.billingclient.api.a_2) {
        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "onBillingSetupFinished: " + billingResult.toLogString())
        }
        // Posted to the main looper so playStoreConnectManager always runs on the main thread.
        // This includes the failure results that connectToPlayBillingService delivers
        // synchronously through this method.
        mainHandler.post {
            playStoreConnectManager.onBillingSetupFinished(billingResult)
        }
    }

    private fun connectToPlayBillingService() {
        if (!playStoreBillingClient.a()) {
            // Start the connection to the billing service
            val billingClient = playStoreBillingClient as x3.c_2
            if (billingClient.a()) {
                zzb.zzj("BillingClient", "Service connection is valid. No need to re-initialize.")
                (billingClient.f as s_2).b(q_2.c(6))
                a(com.android.billingclient.api.b_2.j)
            } else if (billingClient.a == 1) {
                zzb.zzk("BillingClient", "Client is already in the process of connecting to billing service.")
                val result = com.android.billingclient.api.b_2.d
                (billingClient.f as s_2).a(q_2.b(37, 6, result))
                a(result)
            } else if (billingClient.a == 3) {
                zzb.zzk(
                    "BillingClient",
                    "Client was already closed and can't be reused. Please create another instance."
                )
                val result = com.android.billingclient.api.b_2.k
                (billingClient.f as s_2).a(q_2.b(38, 6, result))
                a(result)
            } else {
                // Marked as connecting before the bind, so a second call during setup takes the
                // branch above instead of binding twice.
                billingClient.a = 1
                zzb.zzj("BillingClient", "Starting in-app billing setup.")
                billingClient.h = p_2(billingClient, this)
                val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                intent.setPackage("com.android.vending")
                val services = billingClient.e.packageManager.queryIntentServices(intent, 0)
                var errorCode = 1
                var bound = false
                if (services != null && services.isNotEmpty()) {
                    // Only the first resolved service is considered.
                    val serviceInfo = services[0].serviceInfo
                    if (serviceInfo != null) {
                        val packageName = serviceInfo.packageName
                        val name = serviceInfo.name
                        if ("com.android.vending" == packageName && name != null) {
                            val componentName = ComponentName(packageName, name)
                            val bindIntent = Intent(intent)
                            bindIntent.component = componentName
                            bindIntent.putExtra("playBillingLibraryVersion", billingClient.b)
                            if (billingClient.e.bindService(bindIntent, billingClient.h, 1)) {
                                zzb.zzj("BillingClient", "Service was bonded successfully.")
                                bound = true
                            } else {
                                zzb.zzk("BillingClient", "Connection to Billing service is blocked.")
                                errorCode = 39
                            }
                        } else {
                            zzb.zzk("BillingClient", "The device doesn't have valid Play Store.")
                            errorCode = 40
                        }
                    }
                } else {
                    errorCode = 41
                }
                if (!bound) {
                    // Put back to the idle state on any failure so a later call can try the bind
                    // again. The reason code is 41 when nothing resolves the intent, and 40 when
                    // the first match is not a named service in com.android.vending. It is 39 when
                    // bindService returns false, and stays 1 when the first match has no
                    // serviceInfo.
                    billingClient.a = 0
                    zzb.zzj("BillingClient", "Billing service unavailable on device.")
                    val result = com.android.billingclient.api.b_2.c
                    (billingClient.f as s_2).a(q_2.b(errorCode, 6, result))
                    a(result)
                }
            }
            if (PurchaseAgent.debug) {
                Log.d("PurchaseAgent::", "BillingClient: Start connection...")
            }
        }
    }

    /**
     * Only logs. Reconnection is started from handlePurchasesUpdate when a result carries code -1.
     */
    override fun b() {
        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "onBillingServiceDisconnected")
        }
    }

    override fun c(
        billingResult: com.android.billingclient.api.a_2,
        purchases: MutableList<Purchase>?
    ) {
        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "onPurchasesUpdated: " + billingResult.toLogString())
        }
        // Handled on the main thread, so the purchase list and oldSkuIds are updated there.
        mainHandler.post {
            handlePurchasesUpdate(billingResult, purchases, this)
        }
    }

    fun handleConsumablePurchasesAsync(purchases: List<Purchase>) {
        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "handleConsumablePurchasesAsync called")
        }
        purchases.forEach { purchase ->
            if (PurchaseAgent.debug) {
                Log.d("PurchaseAgent::", "handleConsumablePurchasesAsync foreach it is $purchase")
            }
            // Consume the purchase async
            val consumeParams = h2.a_2()
            // A purchase without a token throws here, which also stops the remaining purchases in
            // the list.
            consumeParams.b = purchase.a() ?: throw IllegalArgumentException("Purchase token must be set")
            val billingClient = playStoreBillingClient as x3.c_2
            // When the client is not ready the failure is still reported through
            // handleConsumeResponse, and only this purchase is skipped.
            if (!billingClient.a()) {
                val result = com.android.billingclient.api.b_2.k
                (billingClient.f as s_2).a(q_2.b(2, 4, result))
                handleConsumeResponse(purchase, result, consumeParams.b)
                return@forEach
            }
            // Both the result callback and the timeout callback route to handleConsumeResponse.
            // The request is given 30000 ms.
            val future = billingClient.g(
                m_2(
                    billingClient,
                    consumeParams,
                    { result, outToken -> handleConsumeResponse(purchase, result, outToken) },
                    1
                ),
                30000L,
                j_2(
                    billingClient,
                    { result, outToken -> handleConsumeResponse(purchase, result, outToken) },
                    consumeParams
                ),
                billingClient.c()
            )
            // A null future means the request could not be scheduled. The result from
            // billingClient.e() is reported with the original token.
            if (future == null) {
                val result = billingClient.e()
                (billingClient.f as s_2).a(q_2.b(25, 4, result))
                handleConsumeResponse(purchase, result, consumeParams.b)
            }
        }
    }

    fun restorePurchase() {
        // Does nothing when the client is not ready or no purchases are held. Otherwise the known
        // purchases are processed again with isRestore set.
        if (!playStoreBillingClient.a()) {
            if (PurchaseAgent.debug) {
                Log.e("PurchaseAgent::", "restorePurchase: BillingClient is not ready")
            }
            return
        }
        val listValue = PurchaseAgent.purchases.value
        if (listValue != null) {
            processPurchases(listValue, true)
        }
    }

    fun processPurchases(validPurchases: ArrayList<Purchase>, isRestore: Boolean) {
        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "processPurchases validPurchases=$validPurchases")
        }
        validPurchases.forEach { purchase ->
            if (PurchaseAgent.debug) {
                Log.d(
                    "PurchaseAgent::",
                    "processPurchases , ${purchase.b()} " +
                            "isAcknowledged = ${
                                purchase.c.optBoolean(
                                    "acknowledged",
                                    true
                                )
                            }"
                )
            }
            val entitlementRepository = PurchaseAgent.entitlementRepository
            // Each purchase gets its own query. The callback takes a copy of oldSkuIds made now,
            // so clearing the shared list after the purchase update does not change what the
            // callback sees.
            val queryParams = SkuDetailsQuery(
                HashSet(purchase.b()),
                ReceiptCheckCallback(
                    entitlementRepository,
                    this,
                    purchase,
                    isRestore,
                    this.oldSkuIds.toList()
                )
            )
            runOrDeferSkuDetailsQuery(queryParams)
        }
    }

    /**
     * Runs the query now if the billing client is ready, otherwise keeps it as the pending query.
     * A null query clears the pending one.
     */
    private fun runOrDeferSkuDetailsQuery(nextQuery: SkuDetailsQuery?) {
        // Only one query can wait; a later deferred query replaces an earlier one.
        when {
            nextQuery == null -> {
                pendingQuery = null
            }
            playStoreBillingClient.a() -> nextQuery.execute(playStoreBillingClient)
            else -> pendingQuery = nextQuery
        }
    }

    companion object {
        fun launchPurchaseFlow(
            repository: BillingRepository,
            activity: Activity,
            skuDetails: SkuDetails
        ) {
            val activeEntitlements = PurchaseAgent.entitlementRepository.entitlements
            // A plan switch is assumed when a valid entitlement with a positive expiry is for a
            // different SKU of the same product type.
            val shouldPurchaseToBind = activeEntitlements.isNotEmpty() && activeEntitlements.any(
                predicate = { entitlement ->
                    val activeSkuId = entitlement.getProduct_identifier()
                    val newSkuId = skuDetails.b()
                    entitlement.isValid()
                            && entitlement.getExpires_date_ms() > 0
                            && activeSkuId != newSkuId
                            && isSameProductType(activeSkuId, newSkuId)
                })

            if (shouldPurchaseToBind) {
                // The flow starts only if a current subscription lists the SKU being bought. With
                // a null list or no match, nothing is launched and no listener is called.
                repository.playStoreBillingClient.b("subs") { _, purchaseList ->
                    purchaseList?.also { list ->
                        list.firstOrNull { it.b().any { it == skuDetails.b() } }
                            ?.also { activeSubscription ->
                                repository.launchBillingFlowInternal(
                                    activity,
                                    skuDetails,
                                    activeSubscription,
                                    2
                                )
                            }
                    }
                }
            } else {
                repository.launchBillingFlowInternal(
                    activity,
                    skuDetails,
                    null,
                    5
                )
            }
        }

        /**
         * A "bundle" SKU on either side matches anything. Otherwise both ids must agree on
         * containing "music", ignoring case, and a null active id never matches a non-bundle SKU.
         */
        private fun isSameProductType(aSkuId: String?, bSkuId: String): Boolean {
            if ((aSkuId.isVipTypeSku()) || bSkuId.isVipTypeSku())
                return true
            return aSkuId?.contains("music", true) == bSkuId.contains("music", true)
        }

        private fun String?.isVipTypeSku(): Boolean {
            return this?.contains("bundle", true) == true
        }

        private fun handlePurchasesUpdate(
            billingResult: com.android.billingclient.api.a_2,
            purchases: MutableList<Purchase>?,
            billingRepository: BillingRepository
        ) {
            val extraSurface = PurchaseAgent.billingState
            val newCode = billingResult.a
            val updateCode = extraSurface.code.value
            // Written only when the code changed, so an unchanged code causes no extra write.
            if (updateCode != newCode)
                extraSurface.code.value = newCode

            when (billingResult.a) {
                0 -> {
                    if (!purchases.isNullOrEmpty()) {
                        if (PurchaseAgent.debug) {
                            Log.d("PurchaseAgent::", "onPurchasesUpdated: ${purchases.size}, $purchases.")
                        }
                        val entitlement = PurchaseAgent.purchases
                        purchases.isNotEmpty().run {
                            if (billingRepository.oldSkuIds.isNotEmpty())
                                entitlement.value?.removeAll { it.b() == billingRepository.oldSkuIds }
                            // Purchases equal to an incoming one are removed before addAll. Each
                            // purchase then appears once, and the newer instance is kept at the
                            // end of the list.
                            entitlement.value?.iterator()?.also { iterator ->
                                while (iterator.hasNext()) {
                                    val purchase: Purchase = iterator.next()
                                    if (purchases.contains(purchase)) {
                                        iterator.remove()
                                    }
                                }
                            }
                            entitlement.value?.addAll(purchases)
                            // The list was edited in place; assigning it back runs the value
                            // setter again after those edits.
                            entitlement.value = entitlement.value

                        }
                        // Listeners hear of success only if at least one purchase still needed
                        // acknowledging.
                        if (billingRepository.processUnacknowledged(purchases)) {
                            billingRepository.purchaseListener?.also {
                                it.onPurchaseSuccess()
                                it.onPurchaseComplete()
                            }
                        }
                    }
                    // Cleared only after processUnacknowledged has run. processPurchases gives
                    // each ReceiptCheckCallback a copy of these ids, so clearing earlier would
                    // hand the callbacks an empty list.
                    billingRepository.oldSkuIds.clear()
                }
                1 -> {
                    billingRepository.purchaseListener?.onPurchaseCancelled()
                    billingRepository.oldSkuIds.clear()
                }
                else -> {
                    when (billingResult.a) {
                        // Service disconnected: connect again
                        -1 -> {
                            billingRepository.connectToPlayBillingService()
                        }
                        // Item already owned: restore the known purchases
                        7 -> {
                            billingRepository.restorePurchase()
                        }
                        else -> {
                            // do nothing
                        }
                    }

                    // Reached for every code other than 0 and 1, after any reconnect or restore
                    // above has been started.
                    billingRepository.purchaseListener?.onPurchaseFailed(billingResult.a)
                    billingRepository.oldSkuIds.clear()
                }
            }
        }

        private fun handleConsumeResponse(
            purchase: Purchase,
            billingResult: com.android.billingclient.api.a_2,
            outToken: String
        ) {
            if (billingResult.a == 0) {
                // An empty orderId is logged as null. This method only logs and changes no state.
                val orderId = purchase.c.optString("orderId").let {
                    if (TextUtils.isEmpty(it)) {
                        null
                    } else {
                        it
                    }
                }
                if (PurchaseAgent.debug) {
                    Log.d("PurchaseAgent::", "handleConsumablePurchasesAsync OK[${purchase.b()}]($orderId)")
                }
            } else {
                if (PurchaseAgent.debug) {
                    Log.d("PurchaseAgent::", "handleConsumablePurchasesAsync fail:${billingResult.b}")
                }
            }
        }

        fun handleAcknowledgeResponse(
            purchase: Purchase,
            billingResult: com.android.billingclient.api.a_2
        ) {
            if (billingResult.a == 0) {
                if (PurchaseAgent.debug) {
                    Log.d(
                        "PurchaseAgent::",
                        "acknowledgePurchasesAsync response is OK. ${purchase.b()}, isAcknowledged = " +
                                purchase.c.optBoolean("acknowledged", true)
                    )
                }
            } else {
                if (PurchaseAgent.debug) {
                    Log.d("PurchaseAgent::", "acknowledgePurchasesAsync response is ${billingResult.b}")
                }
            }
        }

        /**
         * Turns a period string into approximate days. It takes all of the string's digits and
         * scales them by the first unit letter found, checked in the order W, M, Y. "P1W" gives 7,
         * "P3M" gives 90 and "P1Y" gives 365; with no unit letter the bare number is returned.
         * Empty input gives 0. A string with no digits, or digits that overflow Int (swallowed by
         * runCatching), gives 3.
         */
        private fun parseSubscriptionPeriodDays(s: String): Int {
            if (s.isNotEmpty()) {
                runCatching {
                    val period = s.replace("[^0-9]".toRegex(), "")
                    if (period.isNotEmpty()) {
                        var periodCount: Int = period.toInt()
                        if (s.contains('W')) {
                            periodCount *= 7
                        } else if (s.contains('M')) {
                            periodCount *= 30
                        } else if (s.contains('Y')) {
                            periodCount *= 365
                        }
                        return periodCount
                    }
                }
                return 3
            }
            return 0
        }
    }

    private fun launchBillingFlowInternal(
        activity: Activity,
        skuDetail: SkuDetails,
        activeSubscription: Purchase?,
        prorationMode: Int
    ) {
        val userIdManager = PurchaseAgent.userIdManager
        val userId = userIdManager.getUserId()
        var builder = x3.e.b_2.a_2()
        builder.c = true
        val skuDetailsParamsList = ArrayList<SkuDetails>().apply {
            add(skuDetail)
        }

        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "launchBillingFlowInternal, old purchase: $activeSubscription")
        }
        // Cleared first so ids from an earlier launch never carry over. They stay set until the
        // next purchase update clears them.
        oldSkuIds.clear()
        if (activeSubscription != null && activeSubscription.b().isNotEmpty()) {
            oldSkuIds.addAll(activeSubscription.b())
        }

        if (activeSubscription != null) {
            var resetProrationMode: Int = prorationMode
            // Mode 2 is kept only when the new plan costs more per day. An old SKU with no known
            // details falls back to 5.
            if (prorationMode == 2) {
                val oldSkuDetailsList = PurchaseAgent.skuDetailsRepository.details
                val oldSkuDetails = oldSkuDetailsList.firstOrNull() {
                    activeSubscription.b().contains(it.b())
                }

                if (oldSkuDetails != null) {
                    val oldPeriod = oldSkuDetails.b.optString("subscriptionPeriod")
                    val oldDays = parseSubscriptionPeriodDays(oldPeriod)

                    val newPeriod = skuDetail.b.optString("subscriptionPeriod")
                    val newDays = parseSubscriptionPeriodDays(newPeriod)

                    // Compare the price per day of the old and the new subscription
                    val isUpgrade = if (oldDays != 0 && newDays != 0) {
                        val oldPrice = oldSkuDetails.b.optLong("price_amount_micros") / oldDays
                        val newPrice = skuDetail.b.optLong("price_amount_micros") / newDays
                        newPrice > oldPrice
                    } else false
                    resetProrationMode = if (isUpgrade) 2 else 5
                } else {
                    resetProrationMode = 5
                }
            }

            if (PurchaseAgent.debug) {
                Log.d("PurchaseAgent::", "origin mode: $prorationMode, reset proration mode: $resetProrationMode")
            }

            val purchaseToken = activeSubscription.a()
            // An old purchase without a token fails the check below and throws before any flow
            // starts.
            val hasToken = !(TextUtils.isEmpty(purchaseToken) && TextUtils.isEmpty(null))
            val hasId = !TextUtils.isEmpty(null)
            if (hasToken && hasId) {
                throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
            } else if (!hasToken && !hasId) {
                throw IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.")
            }
            val builder2 = x3.e.b_2()
            builder2.a = purchaseToken
            builder2.c = resetProrationMode
            builder2.d = 0
            builder2.b = null

            builder = x3.e.b_2.a_2()
            builder.a = builder2.a
            builder.d = builder2.c
            builder.e = builder2.d
            builder.b = builder2.b
        }

        val hasSkuDetails = skuDetailsParamsList.isNotEmpty()
        if (!hasSkuDetails) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        if ((skuDetailsParamsList as List<SkuDetails?>).contains(null)) {
            throw IllegalArgumentException("SKU cannot be null.")
        }
        // These checks apply only to more than one SKU; the list here is built with exactly one.
        if (skuDetailsParamsList.size > 1) {
            val firstDetails = skuDetailsParamsList[0]
            val firstType = firstDetails.c()
            for (details in skuDetailsParamsList) {
                if (firstType != "play_pass_subs" && details.c() != "play_pass_subs" && firstType != details.c()) {
                    throw IllegalArgumentException("SKUs should have the same type.")
                }
            }
            val firstPackageName = firstDetails.b.optString("packageName")
            for (details in skuDetailsParamsList) {
                if (firstType != "play_pass_subs" && details.c() != "play_pass_subs"
                    && firstPackageName != details.b.optString("packageName")
                ) {
                    throw IllegalArgumentException("All SKUs must have the same package name.")
                }
            }
        }

        val billingFlowParamsBuilder = x3.e()
        billingFlowParamsBuilder.a =
            hasSkuDetails && skuDetailsParamsList[0].b.optString("packageName").isNotEmpty()
        // The same user id is sent as both the account id and the profile id.
        billingFlowParamsBuilder.b = userId
        billingFlowParamsBuilder.c = userId
        billingFlowParamsBuilder.d = builder.a()
        billingFlowParamsBuilder.f = ArrayList(skuDetailsParamsList)
        billingFlowParamsBuilder.g = false
        billingFlowParamsBuilder.e = zzai.zzk()

        // Launch the billing flow through the billing client
        val billingClient = playStoreBillingClient as x3.c_2
        // This exit returns without passing a result to billingClient.d, unlike the checks that
        // follow.
        if (billingClient.d?.b == null) {
            (billingClient.f as s_2).a(q_2.b(12, 2, com.android.billingclient.api.b_2.r))
            return
        }
        if (!billingClient.a()) {
            val result = com.android.billingclient.api.b_2.k
            (billingClient.f as s_2).a(q_2.b(2, 2, result))
            billingClient.d(result)
            return
        }
        val skuList = ArrayList<SkuDetails>()
        skuList.addAll(billingFlowParamsBuilder.f)
        val productParamsList = billingFlowParamsBuilder.e
        val firstSku = zzan.zza(skuList, null) as SkuDetails?
        val firstProduct = zzan.zza(productParamsList, null) as x3.e.a_2?
        if (firstSku == null) {
            throw NullPointerException()
        }
        val sku = firstSku.b()
        val skuType = firstSku.c()
        if (skuType == "subs" && !billingClient.i) {
            zzb.zzk("BillingClient", "Current client doesn't support subscriptions.")
            val result = com.android.billingclient.api.b_2.m
            (billingClient.f as s_2).a(q_2.b(9, 2, result))
            billingClient.d(result)
            return
        }
        val updateParams = billingFlowParamsBuilder.d
        // Any non-null user id makes this true, so a client without extra-param support rejects
        // every launch that has a user id.
        val hasExtraParams = !(billingFlowParamsBuilder.b == null && billingFlowParamsBuilder.c == null
                && updateParams.b == null && updateParams.c == 0 && updateParams.d == 0
                && !billingFlowParamsBuilder.a && !billingFlowParamsBuilder.g)
        if (hasExtraParams && !billingClient.k) {
            zzb.zzk("BillingClient", "Current client doesn't support extra params for buy intent.")
            val result = com.android.billingclient.api.b_2.g
            (billingClient.f as s_2).a(q_2.b(18, 2, result))
            billingClient.d(result)
            return
        }
        if (skuList.size > 1 && !billingClient.p) {
            zzb.zzk("BillingClient", "Current client doesn't support multi-item purchases.")
            val result = com.android.billingclient.api.b_2.n
            (billingClient.f as s_2).a(q_2.b(19, 2, result))
            billingClient.d(result)
            return
        }
        if (productParamsList.isNotEmpty() && !billingClient.q) {
            zzb.zzk("BillingClient", "Current client doesn't support purchases with ProductDetails.")
            val result = com.android.billingclient.api.b_2.p
            (billingClient.f as s_2).a(q_2.b(20, 2, result))
            billingClient.d(result)
            return
        }

        val future: Future<*>?
        val errorCode: Int
        if (billingClient.k) {
            val enablePendingPurchases = billingClient.l
            val enableAlternativeBilling = billingClient.t
            val bundle = Bundle()
            bundle.putString("playBillingLibraryVersion", billingClient.b)
            val subscriptionParams = billingFlowParamsBuilder.d
            // When both are set, d takes priority over c.
            if (subscriptionParams.d != 0) {
                bundle.putInt("prorationMode", subscriptionParams.d)
            } else if (subscriptionParams.c != 0) {
                bundle.putInt("prorationMode", subscriptionParams.c)
            }
            if (!TextUtils.isEmpty(billingFlowParamsBuilder.b)) {
                bundle.putString("accountId", billingFlowParamsBuilder.b)
            }
            if (!TextUtils.isEmpty(billingFlowParamsBuilder.c)) {
                bundle.putString("obfuscatedProfileId", billingFlowParamsBuilder.c)
            }
            if (billingFlowParamsBuilder.g) {
                bundle.putBoolean("isOfferPersonalizedByDeveloper", true)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putStringArrayList("skusToReplace", arrayListOf<String?>(null))
            }
            if (!TextUtils.isEmpty(billingFlowParamsBuilder.d.a)) {
                bundle.putString("oldSkuPurchaseToken", billingFlowParamsBuilder.d.a)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("oldSkuPurchaseId", null)
            }
            if (!TextUtils.isEmpty(billingFlowParamsBuilder.d.b)) {
                bundle.putString("originalExternalTransactionId", billingFlowParamsBuilder.d.b)
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("paymentsPurchaseParams", null)
            }
            if (enablePendingPurchases) {
                bundle.putBoolean("enablePendingPurchases", true)
            }
            if (enableAlternativeBilling) {
                bundle.putBoolean("enableAlternativeBilling", true)
            }
            if (skuList.isNotEmpty()) {
                val skuDetailsTokens = ArrayList<String>()
                val offerIdTokens = ArrayList<String>()
                val offerIds = ArrayList<String>()
                val offerTypes = ArrayList<Int>()
                val serializedDocIds = ArrayList<String>()
                var hasOfferIdToken = false
                var hasOfferId = false
                var hasOfferType = false
                var hasSerializedDocId = false
                for (details in skuList) {
                    // Unlike the offer lists, only non-empty tokens are collected, so this list
                    // need not line up with the SKUs.
                    if (details.b.optString("skuDetailsToken").isNotEmpty()) {
                        skuDetailsTokens.add(details.b.optString("skuDetailsToken"))
                    }
                    val json = details.b
                    // Falls back to the snake_case key when the camelCase one is empty.
                    var offerIdToken = json.optString("offerIdToken")
                    if (offerIdToken.isEmpty()) {
                        offerIdToken = json.optString("offer_id_token")
                    }
                    val offerId = details.b.optString("offer_id")
                    val offerType = details.b.optInt("offer_type")
                    val serializedDocId = details.b.optString("serializedDocid")
                    // One entry is added per SKU even when empty, so positions line up with the
                    // SKU list. Each list is attached only if some entry is non-empty or non-zero.
                    offerIdTokens.add(offerIdToken)
                    hasOfferIdToken = hasOfferIdToken or !TextUtils.isEmpty(offerIdToken)
                    offerIds.add(offerId)
                    hasOfferId = hasOfferId or !TextUtils.isEmpty(offerId)
                    offerTypes.add(offerType)
                    hasOfferType = hasOfferType or (offerType != 0)
                    hasSerializedDocId = hasSerializedDocId or !TextUtils.isEmpty(serializedDocId)
                    serializedDocIds.add(serializedDocId)
                }
                if (skuDetailsTokens.isNotEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                }
                if (hasOfferIdToken) {
                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                }
                if (hasOfferId) {
                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds)
                }
                if (hasOfferType) {
                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes)
                }
                if (hasSerializedDocId) {
                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds)
                }
                // The first SKU is sent as sku; the rest go here with their types, in the same
                // order.
                if (skuList.size > 1) {
                    val additionalSkus = ArrayList<String>(skuList.size - 1)
                    val additionalSkuTypes = ArrayList<String>(skuList.size - 1)
                    for (index in 1 until skuList.size) {
                        additionalSkus.add(skuList[index].b())
                        additionalSkuTypes.add(skuList[index].c())
                    }
                    bundle.putStringArrayList("additionalSkus", additionalSkus)
                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                }
            } else {
                val additionalSkus = ArrayList<String>(productParamsList.size - 1)
                val additionalSkuTypes = ArrayList<String>(productParamsList.size - 1)
                val skuDetailsTokens = ArrayList<String>()
                val offerIdTokens = ArrayList<String>()
                val serializedDocIds = ArrayList<String>()
                if (productParamsList.size > 0) {
                    throw NullPointerException()
                }
                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                if (skuDetailsTokens.isNotEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                }
                if (serializedDocIds.isNotEmpty()) {
                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds)
                }
                if (additionalSkus.isNotEmpty()) {
                    bundle.putStringArrayList("additionalSkus", additionalSkus)
                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                }
            }
            // Offer tokens need n support on the client; without it the launch stops with result
            // o.
            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.n) {
                val result = com.android.billingclient.api.b_2.o
                (billingClient.f as s_2).a(q_2.b(21, 2, result))
                billingClient.d(result)
                return
            }
            val hasSkuPackageName: Boolean
            if (!TextUtils.isEmpty(firstSku.b.optString("packageName"))) {
                bundle.putString("skuPackageName", firstSku.b.optString("packageName"))
                hasSkuPackageName = true
            } else {
                if (firstProduct != null) {
                    throw NullPointerException()
                }
                hasSkuPackageName = false
            }
            if (!TextUtils.isEmpty(null)) {
                bundle.putString("accountName", null)
            }
            val activityIntent = activity.intent
            if (activityIntent == null) {
                zzb.zzk("BillingClient", "Activity's intent is null.")
            } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                val proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE")
                bundle.putString("proxyPackage", proxyPackage)
                // A missing proxy package is recorded as "package not found" instead of failing
                // the launch.
                try {
                    bundle.putString(
                        "proxyPackageVersion",
                        billingClient.e.packageManager.getPackageInfo(proxyPackage!!, 0).versionName
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    bundle.putString("proxyPackageVersion", "package not found")
                }
            }
            // The first capability that holds picks the version: 17, then 15, then 9, then 6.
            val requestVersion = if (billingClient.q && productParamsList.isNotEmpty()) 17
            else if (billingClient.o && hasSkuPackageName) 15
            else if (billingClient.l) 9
            else 6
            future = billingClient.g(
                k_2(billingClient, requestVersion, sku, skuType, billingFlowParamsBuilder, bundle),
                5000L,
                null,
                billingClient.c
            )
            // Reason code reported when a non-zero response comes with no bundle; the other path
            // uses 80.
            errorCode = 78
        } else {
            future = billingClient.g(b0_2(billingClient, sku, skuType), 5000L, null, billingClient.c)
            errorCode = 80
        }
        try {
            if (future == null) {
                val result = com.android.billingclient.api.b_2.k
                (billingClient.f as s_2).a(q_2.b(25, 2, result))
                billingClient.d(result)
                return
            }
            // Waits at most 5000 ms. A timeout or cancellation reports result l with reason 4, and
            // any other exception reports result k with reason 5.
            val resultBundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
            val responseCode = zzb.zzb(resultBundle, "BillingClient")
            val debugMessage = zzb.zzg(resultBundle, "BillingClient")
            if (responseCode != 0) {
                zzb.zzk("BillingClient", "Unable to buy item, Error response code: $responseCode")
                val result = com.android.billingclient.api.b_2.a(responseCode, debugMessage)
                (billingClient.f as s_2).a(
                    q_2.b(if (resultBundle != null) 23 else errorCode, 2, result)
                )
                billingClient.d(result)
                return
            }
            // The PendingIntent is handed to ProxyBillingActivity rather than started from the
            // caller's activity.
            val buyIntent = Intent(activity, ProxyBillingActivity::class.java)
            buyIntent.putExtra("BUY_INTENT", resultBundle!!.getParcelable<PendingIntent>("BUY_INTENT"))
            activity.startActivity(buyIntent)
        } catch (e: TimeoutException) {
            zzb.zzl("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
            val result = com.android.billingclient.api.b_2.l
            (billingClient.f as s_2).a(q_2.b(4, 2, result))
            billingClient.d(result)
        } catch (e: CancellationException) {
            zzb.zzl("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
            val result = com.android.billingclient.api.b_2.l
            (billingClient.f as s_2).a(q_2.b(4, 2, result))
            billingClient.d(result)
        } catch (e: Exception) {
            zzb.zzl("BillingClient", "Exception while launching billing flow. Try to reconnect", e)
            val result = com.android.billingclient.api.b_2.k
            (billingClient.f as s_2).a(q_2.b(5, 2, result))
            billingClient.d(result)
        }
    }

    /**
     * Processes the purchases that are not acknowledged yet.
     *
     * @return true if there was at least one unacknowledged purchase
     */
    fun processUnacknowledged(validPurchases: List<Purchase>): Boolean {

        // A purchase with no "acknowledged" field counts as acknowledged, so only purchases that
        // say false are processed here. If every purchase is acknowledged this returns false, and
        // handlePurchasesUpdate then notifies no listener.
        val (acknowledgedPurchases, needAcknowledgePurchases) = validPurchases
            .toMutableList()
            .partition {
                it.c
                    .optBoolean("acknowledged", true)
            }

        return if (needAcknowledgePurchases.isNotEmpty()) {
            processPurchases(ArrayList(needAcknowledgePurchases), false)
            true
        } else {
            false
        }
    }

}
