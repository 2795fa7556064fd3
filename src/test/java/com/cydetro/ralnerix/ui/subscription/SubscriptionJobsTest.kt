/*
 * Checks the paid flows end to end: the Play Billing paywall, the Alipay paywall, a one-off voice
 * credit, and the single VIP state that every reader follows. Purchases come from the test
 * BillingClient's list and count only once UiKit's server knows the token or has the device marked
 * paid. So each test first buys or pays, checks that nothing is granted, then registers with the
 * server and checks again. reset() runs both before and after each test. Waits use UiKit's waitFor
 * and idle, and waitSeconds for the longer Alipay polling.
 */
package com.cydetro.ralnerix.ui.subscription

import alipay.AlipayManager
import access.AccessManager
import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.alipay.AliPaySdkActivity
import app.alipay.PayManager
import app.billing.SeparationSettings
import app.ralnerix.api.ApiRepositoryHolder
import billing.BillingManager
import billing.SubscriptionManager
import com.alipay.sdk.app.EnvUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.UiKit
import com.cydetro.ralnerix.ui.UiKit.all
import com.cydetro.ralnerix.ui.UiKit.idle
import com.cydetro.ralnerix.ui.UiKit.string
import com.cydetro.ralnerix.ui.UiKit.tap
import com.cydetro.ralnerix.ui.UiKit.text
import com.cydetro.ralnerix.ui.UiKit.waitFor
import com.cydetro.ralnerix.ui.home.ViewPagerIndicator
import com.cydetro.ralnerix.ui.more.AboutActivity
import com.cydetro.ralnerix.ui.more.AboutLayout
import com.cydetro.ralnerix.ui.more.MoreLayout
import com.cydetro.ralnerix.ui.more.PrivacyActivity
import com.cydetro.ralnerix.ui.purchase.PurchaseActivity
import com.google.firebase.analytics.FirebaseAnalytics
import core.navigateTo
import device.DeviceInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import util.AppConstants

@RunWith(RobolectricTestRunner::class)
class SubscriptionJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Logged analytics events as key and bundle pairs; tests read the last one's key or
     * content_type.
     */
    private val events get() = FirebaseAnalytics.getInstance(app).events

    @Before
    fun setUp() {
        UiKit.start()
        reset()
    }

    /** Tests share the app's state and the server's records: each starts and ends unpaid. */
    @After
    fun reset() {
        // Clears owned test purchases, so the next Play query starts empty.
        BillingClient.clearTestPurchases()
        // Without this property the route table starts the Play paywall; with it set to "true" it
        // starts the Alipay one.
        System.clearProperty("ralnerix.payApp")
        // markPaid with false takes back a payment the Alipay test marked on the server.
        UiKit.server.markPaid(DeviceInfo.getImei(), false)
        SubscriptionManager.setSubscribed(false)
    }

    /** For waits longer than UiKit's: the Alipay check polls for 14 s of real time. */
    private fun waitSeconds(limit: Long, done: () -> Boolean) {
        // Wall-clock deadline in ms: a limit of 30 gives now + 30 000.
        val end = System.currentTimeMillis() + limit * 1000
        while (!done()) {
            // check throws IllegalStateException("timed out") once the deadline has passed with
            // done() still false.
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each round runs UiKit's idle with 10 and sleeps 10 ms of real time so server threads
            // can move on.
            idle(10)
            Thread.sleep(10)
        }
    }

    /**
     * A null intent makes Robolectric use a default one; setup() runs the activity through to
     * resumed and visible.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The page a route name leads to, as the route table starts it. */
    private fun route(name: String): Intent {
        val host = open(ComponentActivity::class.java)
        // The page is started from a throwaway host activity.
        navigateTo(host, name, null)
        // Robolectric records a start in both of its lists; take it from both.
        shadowOf(host).nextStartedActivityForResult
        return shadowOf(host).nextStartedActivity
    }

    /**
     * The first TextView whose text begins with the resource string, as plan labels add the term
     * and price after it, e.g. "Weekly\n1 week $6.99".
     */
    private fun Activity.startsText(res: Int) =
        window.decorView.all(TextView::class.java).first { it.text.startsWith(string(res)) }

    /**
     * Each call removes and returns the next recorded start.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity

    /**
     * Built from minimal JSON with an empty signature and added to the test BillingClient's owned
     * purchases.
     */
    private fun purchase(product: String, token: String) =
        Purchase("""{"productId":"$product","purchaseToken":"$token"}""", "").also { BillingClient.addTestPurchase(it) }

    /** Waits for the loading dialog a purchase step shows to close again. */
    private fun waitForDialogToClose() = waitFor { ShadowDialog.getLatestDialog()?.isShowing == false }

    @Test
    fun playPaywallSellsOnlyAServerVerifiedSubscription() {
        // With the pay-build property cleared in reset, HomeProIcon leads to the Play paywall.
        val intent = route("HomeProIcon")
        assertEquals(VipGuideActivity::class.java.name, intent.component!!.className)
        val page = open(VipGuideActivity::class.java, intent)
        idle()
        val root = page.window.decorView
        val week = page.startsText(R.string.vip_biling_pay_shot)
        val year = page.startsText(R.string.vip_biling_pay_long)
        // Both labels are compared as one pair of full strings.
        assertEquals("Weekly\n1 week $6.99" to "Yearly\n1 year $39.99", week.text.toString() to year.text.toString())

        // Four feature pages turning every 3 s, the indicator following.
        val pager = root.all(ViewPager2::class.java)[0]
        assertEquals(4, pager.adapter!!.itemCount)
        // Robolectric leaves the window hidden; the host would show it.
        root.dispatchWindowVisibilityChanged(View.VISIBLE)
        // idle(3000) spans one 3 s turn, so the pager must have left page 0.
        idle(3000)
        assertTrue(pager.currentItem > 0)
        // The indicator's selected index equals the pager's current page.
        assertEquals(pager.currentItem, root.all(ViewPagerIndicator::class.java)[0].selectedIndex)

        root.text(R.string.vip_rule_user).tap()
        // The user-terms link starts a page with privacy extra 0; the privacy link below starts
        // PrivacyActivity with 1.
        assertEquals(0, page.started().getIntExtra("privacy", -1))
        root.text(R.string.vip_rule_privacy).tap()
        assertEquals(PrivacyActivity::class.java.name to 1, page.started().let { it.component!!.className to it.getIntExtra("privacy", -1) })
        assertEquals("subs_buyPage_privacy", events.last().key)

        // The picked plan is the one bought; Play's cancel is logged with the page's config.
        year.tap()
        // Selecting year clears week, so only one plan is picked at a time.
        assertTrue(year.isSelected && !week.isSelected)
        val confirm = root.text(R.string.vip_confirm)
        confirm.tap()
        // With no owned purchase the confirm ends in Play's cancel; content_type joins the year
        // product id, the HomeProIcon route and a trailing part with '#'.
        assertEquals("0_year_all_39.99_240708_vm#HomeProIcon#V1.0.0_a", events.last().value.getString("content_type"))

        // Bought and acknowledged, but the server does not know the token: no subscription.
        val bought = purchase("0_year_all_39.99_240708_vm", "year-1")
        confirm.tap()
        // Returns once the loading dialog is no longer showing.
        waitForDialogToClose()
        // The purchase is acknowledged even though the server does not know its token.
        assertTrue(bought.isAcknowledged)
        assertFalse(SubscriptionManager.isSubscribed() || page.isFinishing)

        // Restore asks Play for the owned subscription and the server verifies it this time.
        UiKit.server.registerPurchase("year-1")
        root.text(R.string.vip_restore).tap()
        assertEquals("subs_buyPage_restore", events.last().key)
        waitFor { page.isFinishing }
        assertTrue(SubscriptionManager.isSubscribed())
        // The page finishes with RESULT_OK once the subscription is set.
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)

        // A second paywall from the same intent, closed without buying.
        val other = open(VipGuideActivity::class.java, intent)
        other.window.decorView.all(VipLayoutA::class.java)[0].btnClose.tap()
        assertTrue(other.isFinishing)
    }

    @Test
    fun alipayPaywallPaysThroughTheSdkAndPollsThePaidStatus() {
        System.setProperty("ralnerix.payApp", "true")
        // The flag is on only while the page is created; the SDK environment is then read by
        // reflection.
        PayManager.sandboxEnabled = true
        val intent = route("Splash")
        assertEquals(PayGuideActivity::class.java.name, intent.component!!.className)
        val page = open(PayGuideActivity::class.java, intent)
        PayManager.sandboxEnabled = false
        // EnvUtils holds the environment in a static field named env, read with get(null).
        val env = EnvUtils::class.java.getDeclaredField("env").apply { isAccessible = true }
        assertEquals(EnvUtils.EnvEnum.SANDBOX, env.get(null))
        // Set back to ONLINE after the check.
        env.set(null, EnvUtils.EnvEnum.ONLINE)
        // The first two plan items are taken as the week and quarter plans; week starts selected.
        val (week, quarter) = page.window.decorView.all(PlanItemLayout::class.java)
        assertTrue(week.isSelected)
        quarter.tap()
        assertTrue(quarter.isSelected && !week.isSelected)

        // The server's order for the picked plan goes to the SDK, whose cashier here is left unpaid.
        page.startsText(R.string.pay_confirm).tap()
        // The order comes from the server on another thread; peek waits for the start without
        // removing it, so the next line can take it.
        waitFor { shadowOf(page).peekNextStartedActivityForResult() != null }
        val sdk = shadowOf(page).nextStartedActivityForResult.intent
        // ORDER_INFO begins with "order:" and the quarter product id, so the order is for the
        // picked plan.
        assertTrue(sdk.getStringExtra(AliPaySdkActivity.ORDER_INFO)!!.startsWith("order:0_quarter_all_88_241024_su:"))
        // The SDK's activity runs on that intent and finishes itself.
        val cashier = open(AliPaySdkActivity::class.java, sdk)
        waitFor { cashier.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cashier).resultCode)
        // The cancel is delivered to the page with receiveResult; no dialog may be left showing
        // afterwards.
        shadowOf(page).receiveResult(sdk, Activity.RESULT_CANCELED, null)
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)

        // Restore polls the paid status 8 times (14 s) before giving up.
        val restore = page.window.decorView.text(R.string.pay_restore)
        restore.tap()
        val dialog = ShadowDialog.getLatestDialog()
        // The checking dialog is showing the checking_payment text.
        assertTrue(dialog.isShowing && dialog.window!!.decorView.all(TextView::class.java).any { it.text == string(R.string.checking_payment) })
        // A 30 s limit covers the 14 s of real polling; it ends when the verify-failed toast
        // appears.
        waitSeconds(30) { ShadowToast.getTextOfLatestToast() == string(R.string.payment_verify_failed) }
        assertFalse(dialog.isShowing)
        assertFalse(SubscriptionManager.isSubscribed() || page.isFinishing)

        // markPaid without the flag marks the device paid, so this restore's polling can succeed.
        UiKit.server.markPaid(DeviceInfo.getImei())
        restore.tap()
        waitFor { page.isFinishing }
        assertTrue(SubscriptionManager.isSubscribed())
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    private fun balance() = runBlocking {
        // Credit balance for the cover_model_train_point asset, read straight from the server; !!
        // fails the test if data or balance is null.
        ApiRepositoryHolder.api.getAssetBalance(DeviceInfo.imei, AppConstants.appId, "cover_model_train_point", AppConstants.keyFrom)
    }.data!!.balance!!

    @Test
    fun customVoicePurchaseIsVerifiedThenConsumed() {
        val page = open(PurchaseActivity::class.java)
        idle()
        val buy = page.window.decorView.text(R.string.cover_btn_continue)
        // The price text must equal btn_price filled with "$4.99"; first throws if no TextView
        // matches.
        page.window.decorView.all(TextView::class.java).first { it.text == app.getString(R.string.btn_price, "$4.99") }
        val before = balance()

        // Owned before the server knows its token, so the first tap must leave the balance
        // unchanged.
        purchase("0_custom_voice_4_99_240708_all", "voice-1")
        buy.tap()
        waitForDialogToClose()
        assertFalse(page.isFinishing)
        assertEquals(before, balance())

        // The server now accepts token voice-1.
        UiKit.server.registerPurchase("voice-1")
        buy.tap()
        waitFor { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // One credit per verified purchase: before + 1.
        assertEquals(before + 1, balance())
        // A voice credit is no subscription.
        assertFalse(SubscriptionManager.isSubscribed())
    }

    /**
     * The screen is 1000dp high; the More list below only lays out rows that fit, and its last
     * laid-out child is taken as the About row.
     */
    @Config(qualifiers = "h1000dp")
    @Test
    fun everyVipReaderFollowsTheOneStateAndOnlyDebugBuildsOverrideIt() {
        val host = open(ComponentActivity::class.java)
        // One call sets the state; all four readers are expected to follow it.
        SubscriptionManager.setSubscribed(true)
        val readers = { listOf(BillingManager.isVip.value, AlipayManager.isVip.value, AccessManager.unlimited.value, SeparationSettings.subscriptionState.value) }
        assertEquals(listOf(true, true, true, true), readers())
        // The analytics default status reports "VIP" while subscribed.
        assertEquals("VIP", Analytics.defaultVipStatus.isVip)

        // The pay build's launch check: this device has not paid.
        AlipayManager.checkPayment(host, ApiRepositoryHolder.pageInfo)
        // The check ends on another thread; waitFor returns once it has run.
        waitFor { !SeparationSettings.isSubscribed() }
        assertEquals(listOf(false, false, false, false), readers())

        // The More tab's last row opens About, whose Debug entry stays locked.
        host.setContentView(MoreLayout(host))
        idle()
        val rows = host.window.decorView.all(RecyclerView::class.java)[0]
        // The More list's last laid-out row.
        rows.getChildAt(rows.childCount - 1).tap()
        val aboutIntent = host.started()
        assertEquals(AboutActivity::class.java.name, aboutIntent.component!!.className)
        val about = open(AboutActivity::class.java, aboutIntent).window.decorView.all(AboutLayout::class.java)[0]
        // The Debug entry is the About layout's last child and stays disabled.
        assertFalse(about.getChildAt(about.childCount - 1).isEnabled)
        SeparationSettings.setVip(true)
        // In this build setVip(true) leaves isVip false.
        assertFalse(SeparationSettings.isVip())
    }
}
