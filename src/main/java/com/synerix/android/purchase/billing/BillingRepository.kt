/*
 * Connects to Google Play Billing, starts purchase flows (including subscription switches) and
 * keeps PurchaseAgent's purchase list and billing response code up to date from Play's results.
 * initialize() must run first: it creates the client, which the purchase, restore, consume and
 * query methods use, and it starts the connection. A purchase starts in launchPurchaseFlow, which
 * decides whether it replaces an active subscription. launchBillingFlowInternal records the
 * replaced SKUs in oldSkuIds and picks a proration mode from the price per day. Results come back
 * through onPurchasesUpdated and are handled on the main thread. Unacknowledged purchases then go
 * through processPurchases, which builds one SKU-details query per purchase and runs it now or
 * keeps it as the pending query.
 */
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

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.repository.ReceiptCheckCallback
import com.android.billingclient.api.PurchasesUpdatedListener

import ext.toLogString

import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import callback.PurchaseCallback as PurchaseListener


/**
 * Acts as its own purchase-update and connection-state listener, so every Play callback for this
 * client lands in this object.
 */
class BillingRepository(
    private val application: Application,
    private val playStoreConnectManager: PlayStoreConnectManager
) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Holds at most one deferred query; a newer deferred query replaces any older one, so only the
     * last survives while the client is not ready.
     */
    internal var pendingQuery: SkuDetailsQuery? = null

    /**
     * Set only by initialize(); reading it earlier throws UninitializedPropertyAccessException,
     * including from destroy().
     */
    lateinit var playStoreBillingClient: BillingClient

    /**
     * Receives success, process, cancel and fail events from handlePurchasesUpdate; destroy()
     * clears it.
     */
    var purchaseListener: PurchaseListener? = null

    /** The pages' name for the purchase listener. */
    var purchaseCallback: PurchaseListener?
        get() = purchaseListener
        set(value) {
            // Writes through to purchaseListener, so both properties always hold the same
            // listener.
            purchaseListener = value
        }

    /**
     * Same as purchase(); both go through the companion's launchPurchaseFlow with this repository.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) = launchPurchaseFlow(this, activity, skuDetails)

    fun purchase(activity: Activity, skuDetails: SkuDetails) = launchPurchaseFlow(this, activity, skuDetails)

    /**
     * Delegates to restorePurchase(), which does nothing unless the client is ready.
     */
    fun restorePurchases() = restorePurchase()

    /** Asks Play for the subscriptions and in-app items that it holds, and keeps them in PurchaseAgent.purchases. */
    fun queryActiveSubProducts() {
        // Collects results from both product-type queries before publishing; a type whose query
        // fails (non-zero code) adds nothing but still counts as finished.
        val found = ArrayList<Purchase>()
        // Counts outstanding queries; the list is published only when both callbacks have run, so
        // if one never calls back, PurchaseAgent.purchases is not updated.
        var pendingTypes = 2
        for (type in listOf("subs", "inapp")) {
            playStoreBillingClient.queryPurchasesAsync(type) { result, list ->
                if (result.responseCode == 0) found.addAll(list)
                // Replaces the whole value with the fresh list rather than merging it, so
                // purchases no longer returned by Play drop out.
                if (--pendingTypes == 0) PurchaseAgent.purchases.value = found
            }
        }
    }

    /**
     * Easy to get the old sku info when processing purchases
     */
    private val oldSkuIds = ArrayList<String>()

    /**
     * Lets Play callbacks hand their work to the main thread, so listener calls and purchase-list
     * edits happen there.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Ends the connection only when it is ready; a client that is still connecting is left alone,
     * but the listener is cleared in either case.
     */
    fun destroy() {
        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "[BillingRepository] destroy")
        }
        if (playStoreBillingClient.isReady) {
            if (PurchaseAgent.debug) {
                Log.d("PurchaseAgent::", "BillingClient can only be used once -- closing connection")
            }
            // Close the connection to the billing service
            playStoreBillingClient.endConnection()
        }
        purchaseListener = null
    }

    fun initialize() {
        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "[BillingRepository] initialize")
        }
        // Uses the application context so the client does not hold on to an activity.
        val applicationContext = application.applicationContext
            ?: throw IllegalArgumentException("Please provide a valid Context.")
        // Passes this repository as the purchase-update listener, so purchase results arrive in
        // onPurchasesUpdated.
        playStoreBillingClient = BillingClient(applicationContext, this)
        // Starts the asynchronous connection; the outcome arrives later in onBillingSetupFinished.
        connectToPlayBillingService()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "onBillingSetupFinished: " + billingResult.toLogString())
        }
        // Posts the setup result to the connect manager on the main thread, whatever thread Play
        // called back on.
        mainHandler.post {
            playStoreConnectManager.onBillingSetupFinished(billingResult)
        }
    }

    private fun connectToPlayBillingService() {
        // Skips startConnection when already connected; it is also called again for code -1 in
        // handlePurchasesUpdate.
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            if (PurchaseAgent.debug) {
                Log.d("PurchaseAgent::", "BillingClient: Start connection...")
            }
        }
    }

    /**
     * Only logs; reconnecting happens when a later purchase result reports code -1.
     */
    override fun onBillingServiceDisconnected() {
        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "onBillingServiceDisconnected")
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "onPurchasesUpdated: " + billingResult.toLogString())
        }
        // Defers the handling to the main thread; the billing result and list are captured as they
        // were passed in.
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
            val purchaseToken = purchase.purchaseToken
            // Consumes each purchase by its token; the outcome is only logged in
            // handleConsumeResponse and changes no stored state.
            playStoreBillingClient.consumeAsync(purchaseToken) { result, outToken -> handleConsumeResponse(purchase, result, outToken) }
        }
    }

    fun restorePurchase() {
        if (!playStoreBillingClient.isReady) {
            if (PurchaseAgent.debug) {
                Log.e("PurchaseAgent::", "restorePurchase: BillingClient is not ready")
            }
            return
        }
        // Reprocesses every known purchase with isRestore = true, acknowledged or not; with no
        // stored list nothing happens.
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
                    "processPurchases , ${purchase.skus} " +
                            "isAcknowledged = ${
                                purchase.isAcknowledged
                            }"
                )
            }
            val entitlementRepository = PurchaseAgent.entitlementRepository
            // Builds one query per purchase from its SKUs, with a callback holding a snapshot of
            // oldSkuIds. The snapshot matters because handlePurchasesUpdate clears oldSkuIds right
            // after processUnacknowledged returns, before any asynchronous query result arrives.
            val queryParams = SkuDetailsQuery(
                HashSet(purchase.skus),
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
    internal fun runOrDeferSkuDetailsQuery(nextQuery: SkuDetailsQuery?) {
        // A null query only clears the pending slot; a ready client runs the query at once,
        // otherwise the query overwrites pendingQuery.
        when {
            nextQuery == null -> {
                pendingQuery = null
            }
            playStoreBillingClient.isReady -> nextQuery.querySkuDetails(playStoreBillingClient)
            else -> pendingQuery = nextQuery
        }
    }

    companion object {
        /**
         * Decides between a plain purchase and a subscription switch. A switch applies when some
         * entitlement is valid, has a positive expiry, is for a different SKU, and shares the new
         * SKU's product type.
         */
        fun launchPurchaseFlow(
            repository: BillingRepository,
            activity: Activity,
            skuDetails: SkuDetails
        ) {
            val activeEntitlements = PurchaseAgent.entitlementRepository.entitlements
            // Example: an active valid "music_monthly" entitlement and a new "music_yearly" SKU
            // give true. A new "video_yearly" SKU gives false, because only one of the two names
            // contains "music".
            val shouldPurchaseToBind = activeEntitlements.isNotEmpty() && activeEntitlements.any(
                predicate = { entitlement ->
                    val activeSkuId = entitlement.getProduct_identifier()
                    val newSkuId = skuDetails.sku
                    entitlement.isValid()
                            && entitlement.getExpires_date_ms() > 0
                            && activeSkuId != newSkuId
                            && isSameProductType(activeSkuId, newSkuId)
                })

            if (shouldPurchaseToBind) {
                // The flow starts only with the current subscription of an active entitlement,
                // whose token the switch replaces. With a null list or no match, nothing is
                // launched and no listener is called.
                repository.playStoreBillingClient.queryPurchasesAsync("subs") { _, purchaseList ->
                    purchaseList?.also { list ->
                        list.firstOrNull { it.skus.any { sku -> activeEntitlements.any { e -> e.product_identifier == sku } } }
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
                // A new purchase passes no old subscription, so the mode argument has no effect
                // and the flow is launched with mode 0 and no old token.
                repository.launchBillingFlowInternal(
                    activity,
                    skuDetails,
                    null,
                    5
                )
            }
        }

        /**
         * Any SKU containing "bundle" (case-insensitive) counts as compatible with everything.
         * Otherwise both must agree on containing "music". A null first SKU always gives false
         * here, because null never equals a Boolean.
         */
        private fun isSameProductType(aSkuId: String?, bSkuId: String): Boolean {
            if ((aSkuId.isVipTypeSku()) || bSkuId.isVipTypeSku())
                return true
            return aSkuId?.contains("music", true) == bSkuId.contains("music", true)
        }

        private fun String?.isVipTypeSku(): Boolean {
            return this?.contains("bundle", true) == true
        }

        /**
         * Runs on the main thread. It records the response code, then handles code 0 (merge and
         * acknowledge), code 1 (cancel) and all other codes (fail). oldSkuIds is cleared on every
         * path, so each recorded switch is used by one result only.
         */
        private fun handlePurchasesUpdate(
            billingResult: BillingResult,
            purchases: MutableList<Purchase>?,
            billingRepository: BillingRepository
        ) {
            val extraSurface = PurchaseAgent.billingState
            val newCode = billingResult.responseCode
            // Writes the code only when it changed, so observers are not notified for a repeated
            // code.
            val updateCode = extraSurface.code.value
            if (updateCode != newCode)
                extraSurface.code.value = newCode

            when (billingResult.responseCode) {
                0 -> {
                    // Code 0 with a null or empty list changes no purchases and calls no listener;
                    // it only clears oldSkuIds below.
                    if (!purchases.isNullOrEmpty()) {
                        if (PurchaseAgent.debug) {
                            Log.d("PurchaseAgent::", "onPurchasesUpdated: ${purchases.size}, $purchases.")
                        }
                        val entitlement = PurchaseAgent.purchases
                        purchases.isNotEmpty().run {
                            if (billingRepository.oldSkuIds.isNotEmpty())
                                // Removes stored purchases whose SKU list equals oldSkuIds
                                // exactly. For oldSkuIds ["a"], a purchase with ["a"] is removed,
                                // but one with ["a","b"] stays.
                                entitlement.value?.removeAll { it.skus == billingRepository.oldSkuIds }
                            // Drops stored entries equal to the incoming ones before adding them,
                            // so an updated purchase replaces its old copy instead of appearing
                            // twice.
                            entitlement.value?.iterator()?.also { iterator ->
                                while (iterator.hasNext()) {
                                    val purchase: Purchase = iterator.next()
                                    if (purchases.contains(purchase)) {
                                        iterator.remove()
                                    }
                                }
                            }
                            entitlement.value?.addAll(purchases)
                            // Assigns the edited list back, so the change goes through the value
                            // setter after the in-place edits above; a null value skips all of
                            // these steps.
                            entitlement.value = entitlement.value

                        }
                        // The listener hears of success only when at least one incoming purchase
                        // is still unacknowledged; an update made only of acknowledged purchases
                        // gives no callback.
                        if (billingRepository.processUnacknowledged(purchases)) {
                            billingRepository.purchaseListener?.also {
                                it.purchaseSuccess()
                                it.purchaseProcess()
                            }
                        }
                    }
                    billingRepository.oldSkuIds.clear()
                }
                // Code 1 is reported as a cancel, not as a failure.
                1 -> {
                    billingRepository.purchaseListener?.purchaseCancel()
                    billingRepository.oldSkuIds.clear()
                }
                else -> {
                    when (billingResult.responseCode) {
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

                    // Every code other than 0 and 1 reaches purchaseFail, including -1 and 7 after
                    // their reconnect or restore step has started.
                    billingRepository.purchaseListener?.purchaseFail(billingResult.responseCode)
                    billingRepository.oldSkuIds.clear()
                }
            }
        }

        private fun handleConsumeResponse(
            purchase: Purchase,
            billingResult: BillingResult,
            outToken: String
        ) {
            if (billingResult.responseCode == 0) {
                // An empty order id becomes null so the log shows null instead of a blank.
                val orderId = purchase.orderId.let {
                    if (TextUtils.isEmpty(it)) {
                        null
                    } else {
                        it
                    }
                }
                if (PurchaseAgent.debug) {
                    Log.d("PurchaseAgent::", "handleConsumablePurchasesAsync OK[${purchase.skus}]($orderId)")
                }
            } else {
                if (PurchaseAgent.debug) {
                    Log.d("PurchaseAgent::", "handleConsumablePurchasesAsync fail:${billingResult.debugMessage}")
                }
            }
        }

        /**
         * Only logs the acknowledgement outcome; no state changes on success or failure.
         */
        fun handleAcknowledgeResponse(
            purchase: Purchase,
            billingResult: BillingResult
        ) {
            if (billingResult.responseCode == 0) {
                if (PurchaseAgent.debug) {
                    Log.d(
                        "PurchaseAgent::",
                        "acknowledgePurchasesAsync response is OK. ${purchase.skus}, isAcknowledged = " +
                                purchase.isAcknowledged
                    )
                }
            } else {
                if (PurchaseAgent.debug) {
                    Log.d("PurchaseAgent::", "acknowledgePurchasesAsync response is ${billingResult.debugMessage}")
                }
            }
        }

        /**
         * Turns a period string into an approximate day count. Empty input gives 0; input with no
         * digits, or a number too big for Int, gives 3.
         */
        private fun parseSubscriptionPeriodDays(s: String): Int {
            if (s.isNotEmpty()) {
                runCatching {
                    // Keeps only the digits, so "P3M" becomes "3".
                    val period = s.replace("[^0-9]".toRegex(), "")
                    if (period.isNotEmpty()) {
                        var periodCount: Int = period.toInt()
                        // Checks W, then M, then Y, and uses the first letter found. Example:
                        // "P3M" gives 3 × 30 = 90, "P1Y" gives 365, and "P7D" matches none of them
                        // and stays 7.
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

    /**
     * Launches one product's billing flow. When activeSubscription is given, its token goes along
     * and a mode is chosen for the switch. Otherwise the token stays null and the mode stays 0.
     */
    private fun launchBillingFlowInternal(
        activity: Activity,
        skuDetail: SkuDetails,
        activeSubscription: Purchase?,
        prorationMode: Int
    ) {
        val userIdManager = PurchaseAgent.userIdManager
        val userId = userIdManager.getUserId()
        var oldPurchaseToken: String? = null
        // Stays 0 unless an old subscription is given.
        var finalProrationMode = 0
        val skuDetailsParamsList = ArrayList<SkuDetails>().apply {
            add(skuDetail)
        }

        if (PurchaseAgent.debug) {
            Log.d("PurchaseAgent::", "launchBillingFlowInternal, old purchase: $activeSubscription")
        }
        // Resets oldSkuIds on every launch, so it only ever holds the SKUs of the subscription
        // this flow replaces.
        oldSkuIds.clear()
        if (activeSubscription != null && activeSubscription.skus.isNotEmpty()) {
            oldSkuIds.addAll(activeSubscription.skus)
        }

        if (activeSubscription != null) {
            var resetProrationMode: Int = prorationMode
            // Only mode 2 is re-evaluated; any other requested mode is used unchanged for the
            // switch.
            if (prorationMode == 2) {
                val oldSkuDetailsList = PurchaseAgent.skuDetailsRepository.details
                val oldSkuDetails = oldSkuDetailsList.firstOrNull() {
                    activeSubscription.skus.contains(it.sku)
                }

                if (oldSkuDetails != null) {
                    val oldPeriod = oldSkuDetails.subscriptionPeriod
                    val oldDays = parseSubscriptionPeriodDays(oldPeriod)

                    val newPeriod = skuDetail.subscriptionPeriod
                    val newDays = parseSubscriptionPeriodDays(newPeriod)

                    // Compare the price per day of the old and the new subscription
                    val isUpgrade = if (oldDays != 0 && newDays != 0) {
                        // Compares micros per day using integer division. Example: the old plan at
                        // 9,990,000 for 30 days gives 333,000 per day. The new plan at 59,990,000
                        // for 365 days gives 164,356 per day. That is not higher, so mode 5 is
                        // used.
                        val oldPrice = oldSkuDetails.priceAmountMicros / oldDays
                        val newPrice = skuDetail.priceAmountMicros / newDays
                        newPrice > oldPrice
                    } else false
                    // Keeps mode 2 only when the new plan costs more per day. An unknown period (0
                    // days) or missing old details gives mode 5.
                    resetProrationMode = if (isUpgrade) 2 else 5
                } else {
                    resetProrationMode = 5
                }
            }

            if (PurchaseAgent.debug) {
                Log.d("PurchaseAgent::", "origin mode: $prorationMode, reset proration mode: $resetProrationMode")
            }

            val purchaseToken = activeSubscription.purchaseToken
            // TextUtils.isEmpty(null) is true, so this reduces to whether the purchase token is
            // non-empty; an empty token makes the method throw IllegalArgumentException below.
            val hasToken = !(TextUtils.isEmpty(purchaseToken) && TextUtils.isEmpty(null))
            val hasId = !TextUtils.isEmpty(null)
            if (hasToken && hasId) {
                throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
            } else if (!hasToken && !hasId) {
                throw IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.")
            }
            // The old token and the chosen mode are committed only after the checks pass.
            oldPurchaseToken = purchaseToken
            finalProrationMode = resetProrationMode
        }

        val hasSkuDetails = skuDetailsParamsList.isNotEmpty()
        if (!hasSkuDetails) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        if ((skuDetailsParamsList as List<SkuDetails?>).contains(null)) {
            throw IllegalArgumentException("SKU cannot be null.")
        }
        // With more than one product, all must share a type and a package name, except where
        // either product's type is "play_pass_subs".
        if (skuDetailsParamsList.size > 1) {
            val firstDetails = skuDetailsParamsList[0]
            val firstType = firstDetails.type
            for (details in skuDetailsParamsList) {
                if (firstType != "play_pass_subs" && details.type != "play_pass_subs" && firstType != details.type) {
                    throw IllegalArgumentException("SKUs should have the same type.")
                }
            }
            val firstPackageName = firstDetails.packageName
            for (details in skuDetailsParamsList) {
                if (firstType != "play_pass_subs" && details.type != "play_pass_subs"
                    && firstPackageName != details.packageName
                ) {
                    throw IllegalArgumentException("All SKUs must have the same package name.")
                }
            }
        }

        // Launch the billing flow through the billing client
        playStoreBillingClient.launchBillingFlow(activity, BillingFlowParams(skuDetail, userId, oldPurchaseToken, finalProrationMode))
    }

    /**
     * Processes the purchases that are not acknowledged yet.
     *
     * @return true if there was at least one unacknowledged purchase
     */
    fun processUnacknowledged(validPurchases: List<Purchase>): Boolean {

        // partition puts acknowledged purchases first and the rest second. Only the second group
        // is processed, with isRestore = false.
        val (acknowledgedPurchases, needAcknowledgePurchases) = validPurchases
            .toMutableList()
            .partition {
                it.isAcknowledged
            }

        // The returned flag decides in handlePurchasesUpdate whether the listener hears of
        // success.
        return if (needAcknowledgePurchases.isNotEmpty()) {
            processPurchases(ArrayList(needAcknowledgePurchases), false)
            true
        } else {
            false
        }
    }

}
