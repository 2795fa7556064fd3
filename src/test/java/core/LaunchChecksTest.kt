/*
 * Checks the route table and the launch-time VIP checks: which paywall a route starts in each
 * build, that a Play purchase counts only once the test server knows its token, and that a failing
 * Alipay check leaves the device unpaid. start() touches UiKit.server and registers
 * ContextProvider before building a host activity. await() pumps the main looper until a check
 * finished on another thread gives a value.
 */
package core

import alipay.AlipayManager
import android.os.Looper
import androidx.activity.ComponentActivity
import app.alipay.PageInfo
import app.alipay.PayData
import app.alipay.PayResult
import billing.BillingManager
import billing.SubscriptionManager
import com.cydetro.ralnerix.ui.UiKit
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.cydetro.common.ContextProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException

/** The route table and the launch-time VIP checks MainActivity's paywall start rests on. */
@RunWith(RobolectricTestRunner::class)
class LaunchChecksTest {
    private lateinit var activity: ComponentActivity

    @Before
    fun start() {
        // Reading the property makes sure the shared test server exists before any check runs.
        UiKit.server
        // The provider is created under the app's authority before any activity is built.
        Robolectric.setupContentProvider(ContextProvider::class.java, "com.cydetro.ralnerix.contextprovider")
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    @After
    fun reset() {
        System.clearProperty("ralnerix.payApp")
        BillingClient.clearTestPurchases()
        // Later tests start from an unsubscribed app.
        SubscriptionManager.setSubscribed(false)
    }

    /** Waits for a check that ends on another thread. */
    private fun <T> await(read: () -> T?): T? {
        // Up to 100 rounds with a 20 ms sleep, at least 2 s of real time, then null, which fails
        // the equality assertions.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun routesLeadToThePaywallOfTheBuild() {
        navigateTo(activity, "Splash", null)
        val play = shadowOf(activity).nextStartedActivity
        assertEquals("com.cydetro.ralnerix.ui.subscription.VipGuideActivity", play.component!!.className)
        assertEquals("Splash", play.getStringExtra("config_name"))
        System.setProperty("ralnerix.payApp", "true")
        activity.navigate("NoFreeCount")
        assertEquals("com.cydetro.ralnerix.ui.subscription.PayGuideActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun playSubscriptionCountsOnlyOnceTheServerVerifiesIt() {
        val json = """{"productId":"0_week_all_6.99_240708_vm","purchaseToken":"launch-token","purchaseState":1}"""
        BillingClient.addTestPurchase(Purchase(json, ""))
        BillingManager.connect(activity)
        // takeIf { !it } turns true into null, so await keeps waiting until the state is exactly
        // false; an unset state also keeps it waiting.
        assertEquals(false, await { BillingManager.isVip.value?.takeIf { !it } })
        UiKit.server.registerPurchase("launch-token")
        // Connecting again reruns the check, now with the token known.
        BillingManager.connect(activity)
        assertEquals(true, await { BillingManager.isVip.value?.takeIf { it } })
    }

    @Test
    fun alipayCheckCountsAFailedCallAsUnpaid() {
        val unreachable = object : PageInfo {
            // Every call fails with an IOException, as with no network.
            override suspend fun checkPayment(): PayResult<PayData> = throw IOException("no network")
            override suspend fun createOrder(productId: String): PayResult<String> = throw IOException("no network")
        }
        AlipayManager.checkPayment(activity, unreachable)
        // A failed call ends with the state false, not left unset.
        assertEquals(false, await { AlipayManager.isVip.value?.takeIf { !it } })
    }
}
