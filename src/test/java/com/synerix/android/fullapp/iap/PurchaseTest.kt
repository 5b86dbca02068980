/*
 * Drives the in-app purchase screens under Robolectric against a local purchase server and a
 * BillingClient whose owned purchases and next-flow result are static fields the tests set
 * directly. Each test builds an activity, clicks through it and runs the queued main-looper work;
 * where the result arrives from other threads, waitFor polls until the app state flips. setUp
 * resets the shared billing and restore state so one test's purchases never reach the next, and
 * tearDown closes the server. Tests that need receipts checked must call useServer before opening
 * the paywall.
 */
package com.synerix.android.fullapp.iap

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.audiosetting.DiscountBindingBase
import appstate.AppState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.synerix.android.fullapp.iap.ui.IapActivity
import com.synerix.android.fullapp.iap.ui.IapDiscountDialog
import com.synerix.android.fullapp.iap.ui.IapGuidePopupActivity
import com.synerix.android.fullapp.iap.ui.IapManagementActivity
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.screen.recorder.ui.web.WebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import purchaseserver.PurchaseServer
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.util.concurrent.TimeUnit

/** The purchase jobs: paywall, buying, restoring, the discount offer and plan management. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, closed in
     * tearDown.
     */
    private val server = PurchaseServer()

    @Before
    fun setUp() {
        // These are static and outlive a test; without the reset a purchase owned or a paid flow
        // armed in one test would carry over.
        BillingClient.owned.clear()
        BillingClient.payNextFlow = false
        // Zero puts the last restore far in the past, so the first restore in a test is never held
        // back by the 30-second limit.
        IapActivity.lastRestoreTime = 0
    }

    @After
    fun tearDown() = server.close()

    /** Points the purchase settings at the local purchase server. */
    private fun useServer() = PurchaseAgent.configSettings.apply {
        // apply returns the settings object, so a caller can change one field afterwards, as the
        // refused-receipt test does with secretKey.
        apiBaseUrl = server.url
        keyId = server.keyId
        secretKey = server.secretKey
    }

    /**
     * Runs only tasks already queued on the paused main looper; work finishing on other threads
     * needs waitFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks done every 20 ms, idling the main looper between checks so results posted back to it
     * get delivered, and fails with an IllegalStateException naming what after 10 seconds of
     * wall-clock time.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            idle()
        }
    }

    private fun paywall(): IapActivity {
        // setup takes the activity through create, start and resume; the idle then lets the prices
        // posted to the main looper reach the plan views.
        val activity = Robolectric.buildActivity(IapActivity::class.java, Intent().putExtra("iap_from", "compress_guide")).setup().get()
        idle()
        return activity
    }

    private fun price(plan: View) = plan.requireViewById<TextView>(R.id.tvIapPriceFirst).text.toString()

    private fun buy(activity: IapActivity) {
        // Whether the flow that starts ends paid or cancelled is decided by
        // BillingClient.payNextFlow at the time of the click.
        activity.binding().btnIapAction.performClick()
        idle()
    }

    /**
     * The binding is read by reflection from the activity's binding field and cast to
     * PurchaseBindingBase.
     */
    private fun IapActivity.binding() = IapActivity::class.java.getDeclaredField("binding").let {
        it.isAccessible = true
        it.get(this) as app.ui.audiosetting.PurchaseBindingBase
    }

    /**
     * Builds a purchase of one product with a token made from its id, e.g.
     * own("sub_1_month_trial1") gives token "token-sub_1_month_trial1", and adds it to what the
     * billing client reports as held.
     */
    private fun own(sku: String) = Purchase(JSONObject().put("productIds", JSONArray().put(sku)).put("purchaseToken", "token-$sku")
        .put("purchaseTime", System.currentTimeMillis()).toString()).also { BillingClient.owned.add(it) }

    @Test
    fun paywallShowsThePlansWithPricesFromTheConfigAndPlay() {
        val binding = paywall().binding()
        assertEquals("$9.99/month", price(binding.layoutIapFirst))
        assertEquals("$69.99/year", price(binding.layoutIapSecond))
        assertEquals("$199.99", price(binding.layoutIapLifetime))
        assertEquals("3-day free trial", binding.layoutIapSecond.requireViewById<TextView>(R.id.tvIapFreeTrail).text.toString())
    }

    @Test
    fun anUnpaidFlowLeavesTheUserFreeAndAPaidOneIsCheckedAcknowledgedAndTurnsVipOn() {
        useServer()
        val activity = paywall()
        // payNextFlow is still false from setUp, so this flow ends unpaid: no VIP and nothing
        // owned.
        buy(activity)
        assertFalse(AppState.isVip.value!!)
        assertTrue(BillingClient.owned.isEmpty())

        BillingClient.payNextFlow = true
        buy(activity)
        // VIP turns on only after the server has checked the receipt, which happens off the main
        // thread.
        waitFor("VIP") { AppState.isVip.value == true }
        assertTrue(AppState.adFreeState.value!!)
        assertTrue(BillingClient.owned.single().isAcknowledged)
        // The default purchase is the yearly trial plan, and it is the only entitlement recorded.
        assertEquals("sub_12_month_trial", PurchaseAgent.entitlementRepository.entitlements.single().product_identifier)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aReceiptThatTheServerRefusesIsNotAcknowledgedAndGrantsNothing() {
        // With a secret key the server doesn't hold, the receipt check is refused.
        useServer().secretKey = "a key that the purchase server does not hold!"
        val activity = paywall()
        BillingClient.payNextFlow = true
        buy(activity)
        // The cache is filled once the check has run, even a refused one, so this waits for the
        // refusal rather than for VIP.
        waitFor("the receipt check") { PurchaseAgent.entitlementRepository.cache.value != null }
        assertFalse(BillingClient.owned.single().isAcknowledged)
        assertFalse(AppState.isVip.value!!)
    }

    @Test
    fun restoreChecksThePurchasesThatPlayHoldsOncePer30Seconds() {
        useServer()
        own("sub_1_month_trial1")
        // The owned purchase is queried before the paywall opens, so the restore finds it.
        PurchaseAgent.billingRepository!!.queryActiveSubProducts()
        val activity = paywall()
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_restore))
        waitFor("VIP") { AppState.isVip.value == true }
        val restored = IapActivity.lastRestoreTime
        assertTrue(restored > 0)
        // A second restore within 30 seconds of the first leaves the stored restore time
        // unchanged.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_restore))
        assertEquals(restored, IapActivity.lastRestoreTime)
    }

    @Test
    fun aCancelledPurchaseOffersTheDiscountWithA24HourCountdownAndItsTermsLink() {
        val activity = paywall()
        // With payNextFlow false the flow is cancelled, which opens the discount dialog under the
        // tag "discount_dialog".
        buy(activity)
        val dialog = activity.supportFragmentManager.findFragmentByTag("discount_dialog") as IapDiscountDialog
        // One second into a 24-hour countdown, 24:00:00 minus 1 s shows as 23 hours and 59
        // minutes.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val binding: DiscountBindingBase = dialog.binding
        assertEquals("then $49.99/year", binding.iapPrice.text.toString())
        assertEquals("-25%", binding.discountPercent.text.toString())
        assertEquals("23", binding.hours.text.toString())
        assertEquals("59", binding.minutes.text.toString())
        binding.termUse.performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("extra_web_url")!!.endsWith("terms_of_use.html"))
    }

    @Test
    fun planManagementSwitchesTheSubscriptionAndTheGuideOffersTheTrial() {
        useServer()
        BillingClient.payNextFlow = true
        buy(paywall())
        waitFor("VIP") { AppState.isVip.value == true }

        val manage = Robolectric.buildActivity(IapManagementActivity::class.java).setup().get()
        idle()
        // The user already holds the yearly plan, so only the monthly option is offered.
        assertEquals(View.GONE, manage.binding.yearlyLayout.visibility)
        assertEquals("$9.99/month", manage.binding.monthlyPrice.text.toString())
        // The switch is itself a purchase flow and needs the paid flag set again, because the flow
        // before used it up.
        BillingClient.payNextFlow = true
        manage.binding.monthlyLayout.performClick()
        // The entitlements must be replaced by the monthly plan alone, not have it added beside
        // the yearly one.
        waitFor("the switch") { PurchaseAgent.entitlementRepository.entitlements.map { it.product_identifier } == listOf("sub_1_month_trial1") }
        assertEquals(listOf("sub_1_month_trial1"), BillingClient.owned.flatMap { it.skus })

        val guide = Robolectric.buildActivity(IapGuidePopupActivity::class.java).setup().get()
        idle()
        assertEquals("3-day free trial, then $69.99/year", guide.requireViewById<TextView>(R.id.tvPrice).text.toString())
    }
}
