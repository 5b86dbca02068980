/*
 * Runs one of many small jobs chosen by an integer task type, casting the stored target and
 * argument to the types that job needs, so one Runnable class can be posted to any executor or
 * handler. Task 0 reacts to a billing connection result: it records the state and, on code 0,
 * starts sku detail queries and purchase queries whose callbacks share one result list and a
 * counter of outstanding purchase types. The other tasks forward to video listeners, codec flush
 * tracking, deferred value sets, scheduled futures, performance samplers and several helper calls.
 * A target or argument of the wrong type for the chosen task fails with a ClassCastException only
 * when run is called.
 */
package com.synerix.android.purchase.billing

import android.content.Context
import android.util.Log
import codec.CodecCallback
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.synerix.android.purchase.PurchaseAgent
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzgh
import com.google.android.gms.internal.play_billing.zzgl
import com.google.android.gms.internal.play_billing.zzgr
import com.google.android.gms.internal.play_billing.zzhi
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.util.Timer
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.i_2
import com.vungle.ads.VungleError
import com.vungle.ads.internal.VungleInternal
import com.vungle.ads.internal.session.UnclosedAdDetector
import com.vungle.ads.j_2
import components.DeferredSet
import decoderstats.DecoderStats
import deferred.DeferredValue
import functions.MessageCallback
import gauges.CpuSampler
import gauges.MemorySampler
import kotlin.jvm.internal.Ref
import perfconfig.RecLogger
import platformdata.PlatformData
import playbilling.BillingEventLoggerImpl
import playbilling.BillingLogPayloads
import playbilling.PlayBillingClientImpl
import playerutil.StateSource
import providers.ValueProvider
import purchaselog.logDebug
import purchasequery.PurchasesQueryCallback
import purchasequery.SubsPurchasesCallback
import scheduling.ScheduledTaskFuture
import videoevents.FrameDimensions
import videoevents.VideoEventListener

/**
 * Holds the task type and two untyped values; which target and argument types are valid depends
 * entirely on the matching branch in run, so callers must pair them exactly as that branch casts
 * them.
 */
class BillingTaskRunnable(
    val taskType: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {

    /**
     * Task 7: casts the pair and hands the decoder counters to the dispatcher's listener, after
     * the lock step below.
     */
    private fun dispatchVideoDisabled() {
        val self = target as VideoEventListener.Dispatcher
        val counters = argument as DecoderStats
        // Empty block makes the latest counter values visible to this thread.
        synchronized(counters) {}
        self.listener.onVideoDisabled(counters)
    }

    /**
     * Task 10: while the set's values are still null the provider is queued in pendingProviders,
     * and once values exists the provider is resolved at once with get() and its value added; the
     * null check and the add both happen under the set's monitor, so the choice between the two
     * paths cannot change midway.
     */
    private fun addProvider() {
        @Suppress("UNCHECKED_CAST")
        val self = target as DeferredSet<Any>
        @Suppress("UNCHECKED_CAST")
        val provider = argument as ValueProvider<Any>
        synchronized(self) {
            if (self.values == null) {
                self.pendingProviders.add(provider)
            } else {
                self.values!!.add(provider.get())
            }
        }
    }

    /**
     * Dispatches on taskType; there is no branch for 5, so 5 and any other unlisted value fall to
     * the else branch, which treats target as a String.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                val self = target as BillingRepository
                val result = argument as BillingResult
                // The connection state takes every response code, so failures are recorded even
                // though the branch below ignores them.
                self.playStoreConnectManager.connectionState.update(result.responseCode)
                // Only code 0, the Play Billing OK code, leads to further work; every other code
                // ends the task after the state update.
                when (result.responseCode) {
                    0 -> {
                        // Ids from the global provider get a fresh query with no callback, so its
                        // results only reach the shared cache through addNewSkus.
                        val skuIds = PurchaseAgent.skuProvider?.getSkuIds()
                        if (!skuIds.isNullOrEmpty()) {
                            SkuDetailsQuery(skuIds, null).querySkuDetails(self.getBillingClient())
                        }

                        // A query that was waiting for the connection runs now and is then
                        // dropped, so it is issued once per successful connection.
                        self.pendingQuery?.querySkuDetails(self.getBillingClient())
                        self.pendingQuery = null

                        // When the client is not ready, only the error is logged and no purchase
                        // query is made.
                        if (!self.getBillingClient().isReady()) {
                            if (PurchaseAgent.logEnabled) {
                                Log.e("PurchaseAgent::", "queryPurchasesAsync: billing client is not ready")
                            }
                        } else {
                            if (PurchaseAgent.logEnabled) {
                                Log.d("PurchaseAgent::", "queryPurchasesAsync")
                            }
                            val purchases = ArrayList<Purchase>()
                            // Number of purchase types still waiting for a response.
                            val pendingTypes = Ref.IntRef()
                            // Starts by counting only the inapp query; it is raised to 2 below if
                            // subscriptions turn out to be supported.
                            pendingTypes.element = 1
                            // The concrete client is needed to reach its subscriptionsSupported
                            // flag and its event logger.
                            val client = self.getBillingClient() as PlayBillingClientImpl
                            val subsResult: BillingResult
                            // Without a ready client the subscription check uses a fixed result
                            // and logs success or failure from its code, skipping the flag lookup.
                            if (!client.isReady()) {
                                subsResult = com.android.billingclient.api.b_2.k
                                if (subsResult.responseCode != 0) {
                                    (client.logger as BillingEventLoggerImpl)
                                        .logFailure(BillingLogPayloads.failure(2, 5, subsResult))
                                } else {
                                    (client.logger as BillingEventLoggerImpl)
                                        .logSuccess(BillingLogPayloads.success(5))
                                }
                            } else {
                                // With a ready client the fixed result depends only on the
                                // subscriptionsSupported flag.
                                subsResult = if (client.subscriptionsSupported) {
                                    com.android.billingclient.api.b_2.j
                                } else {
                                    com.android.billingclient.api.b_2.m
                                }
                                if (subsResult.responseCode != 0) {
                                    // If building the failure payload throws, the error goes to
                                    // the billing log and logFailure still receives a null
                                    // payload.
                                    var payload: zzgh? = null
                                    try {
                                        val builder = zzgh.zzz()
                                        val reason = zzgr.zzz()
                                        reason.zzk(subsResult.responseCode)
                                        reason.zzj(subsResult.debugMessage)
                                        reason.zzl(9)
                                        builder.zzi(reason)
                                        builder.zzk(5)
                                        val details = zzhi.zzz()
                                        details.zzi(2)
                                        builder.zzj(details.zzc() as zzhi)
                                        payload = builder.zzc() as zzgh
                                    } catch (e: Exception) {
                                        zzb.zzl("BillingLogger", "Unable to create logging payload", e)
                                    }
                                    (client.logger as BillingEventLoggerImpl).logFailure(payload)
                                } else {
                                    // Same pattern for the success payload: a build error leaves
                                    // payload null before logSuccess.
                                    var payload: zzgl? = null
                                    try {
                                        val builder = zzgl.zzz()
                                        builder.zzj(5)
                                        val details = zzhi.zzz()
                                        details.zzi(2)
                                        builder.zzi(details.zzc() as zzhi)
                                        payload = builder.zzc() as zzgl
                                    } catch (e: Exception) {
                                        zzb.zzl("BillingLogger", "Unable to create logging payload", e)
                                    }
                                    (client.logger as BillingEventLoggerImpl).logSuccess(payload)
                                }
                            }
                            var subscriptionSupported = false
                            // Code -1, Play Billing's service-disconnected code, starts a
                            // reconnect instead of a subs query, 0 enables the subs query, and
                            // other codes are only logged; the inapp query below runs in every
                            // case.
                            when (subsResult.responseCode) {
                                -1 -> self.connectToPlayBilling()
                                0 -> subscriptionSupported = true
                                else -> logDebug { "isSubscriptionSupported: ${subsResult.debugMessage}" }
                            }
                            if (subscriptionSupported) {
                                // Set before either query is issued, so neither callback can
                                // observe the count of 1.
                                pendingTypes.element = 2
                                // Both callbacks receive the same purchases list and counter, so
                                // results of both types collect in one list.
                                self.getBillingClient().queryPurchasesAsync(
                                    "subs",
                                    SubsPurchasesCallback(self, pendingTypes, purchases)
                                )
                            }
                            // The inapp query runs whether or not subscriptions are supported.
                            self.getBillingClient().queryPurchasesAsync(
                                "inapp",
                                PurchasesQueryCallback(self, 1, pendingTypes, purchases)
                            )
                        }
                    }
                }

            }
            1 -> {
                // Task 1: marks one sku type finished with no details, which completes the query's
                // callback if the other type is already done.
                val query = target as SkuDetailsQuery
                val skuType = argument as String
                query.addNewSkus(skuType, null)
            }
            2 -> {
                val self = target as com.google.android.exoplayer2.audio.a_2.a_3
                val e = argument as Exception
                self.b.x(e)
            }
            3 -> {
                val self = target as com.google.android.exoplayer2.drm.b_2.a_2
                val listener = argument as com.google.android.exoplayer2.drm.b_2
                listener.S(self.a, self.b)
            }
            4 -> {
                // Task 4: under the codec lock each run consumes one pending flush, and nothing
                // happens after shutdown. Example: with pendingFlushCount 2, the first run leaves
                // 1 and does nothing, the second reaches 0, flushes and runs onFlushCompleted, and
                // a further run would reach -1 and record an IllegalStateException.
                val self = target as CodecCallback
                val onFlushCompleted = argument as Runnable
                synchronized(self.lock) {
                    if (!self.shutDown) {
                        self.pendingFlushCount -= 1L
                        val pending = self.pendingFlushCount
                        if (pending <= 0L) {
                            if (pending < 0L) {
                                self.setError(IllegalStateException())
                            } else {
                                self.flush()
                                // Errors from the completion action are stored through setError
                                // rather than thrown: an IllegalStateException as is, any other
                                // Exception wrapped in one.
                                try {
                                    onFlushCompleted.run()
                                } catch (e: IllegalStateException) {
                                    self.setError(e)
                                } catch (e: Exception) {
                                    self.setError(IllegalStateException(e))
                                }
                            }
                        }
                    }
                }
            }
            6 -> {
                // Task 6: pushes the source's current state to the listener once.
                val self = target as StateSource
                (argument as StateSource.Listener).onState(self.currentState())
            }
            7 -> {
                dispatchVideoDisabled()
            }
            8 -> {
                val self = target as VideoEventListener.Dispatcher
                val data = argument as FrameDimensions
                self.listener.onVideoSizeChanged(data)
            }
            9 -> {
                val self = target as VideoEventListener.Dispatcher
                val error = argument as Exception
                self.listener.onCodecError(error)
            }
            10 -> {
                addProvider()
            }
            11 -> {
                // Task 11: runs target and completes the future with null, or with the thrown
                // Exception; an Error is not caught and leaves the future without a result.
                val self = target as Runnable
                val consumer = argument as ScheduledTaskFuture.Completer
                try {
                    self.run()
                    consumer.set(null)
                } catch (e: Exception) {
                    consumer.setException(e)
                }
            }
            12 -> {
                // Task 12: opens the shared preferences at most once; a null context leaves them
                // unset so a later run can try again.
                val self = target as RecLogger
                val context = argument as Context?
                if (self.sharedPreferences == null && context != null) {
                    self.sharedPreferences = context.getSharedPreferences("FirebasePerfSharedPrefs", Context.MODE_PRIVATE)
                }
            }
            13 -> {
                // Task 13: builds the message from the builder and passes it on with the
                // FOREGROUND_BACKGROUND process state.
                val self = target as AppStartTrace
                val tc = argument as i_2.b_2
                (tc.build() as i_2).let { appStartTrace ->
                    self.c.c(appStartTrace, ApplicationProcessState.FOREGROUND_BACKGROUND)
                }
            }
            14 -> {
                // Task 14 takes one sample at the timer's time; a null reading is dropped, so
                // readings only holds successful samples.
                val self = target as CpuSampler
                val timer = argument as Timer
                self.readCpuMetric(timer)?.let {
                    self.readings.add(it)
                }
            }
            15 -> {
                // Task 15 works like task 14, for the memory reading.
                val self = target as MemorySampler
                val timer = argument as Timer
                self.readMemoryMetric(timer)?.let {
                    self.readings.add(it)
                }
            }
            16 -> {
                // Tasks 16 to 20 only cast the pair and pass it to a static helper; the casts are
                // what tie each task number to its types.
                com.vungle.ads.internal.c_2.a.e(
                    target as com.vungle.ads.internal.c_2,
                    argument as VungleError
                )
            }
            17 -> {
                VungleInternal.a(target as j_2, argument as DeferredValue<*>)
            }
            18 -> {
                com.vungle.ads.internal.network.e.b(
                    target as com.vungle.ads.internal.network.e,
                    argument as String
                )
            }
            19 -> {
                com.vungle.ads.internal.platform.a_2.b(
                    target as com.vungle.ads.internal.platform.a_2,
                    argument as PlatformData
                )
            }
            20 -> {
                UnclosedAdDetector.b(target as UnclosedAdDetector, argument as String)
            }
            else -> {
                // Reached by task 5, by any number above 20 and by negatives, all treated as a
                // String target with a MessageCallback.
                com.vungle.ads.internal.util.f_2.b(target as String, argument as MessageCallback)
            }
        }
    }
}
