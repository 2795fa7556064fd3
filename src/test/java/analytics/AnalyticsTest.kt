/*
 * Checks under Robolectric that one Analytics.logEvent2 call reaches three sinks: Firebase
 * Analytics, AppsFlyer and the Logger2 queue. Each sink must carry the attribution data delivered
 * beforehand. The test then reads the last event each sink holds and finally waits for the queue
 * to be posted to the local AppServer.
 */
package analytics

import billing.SubscriptionManager
import com.appsflyer.AppsFlyerLib
import com.cydetro.ralnerix.ui.UiKit
import com.cydetro.common.ContextProvider
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stats.Logger2

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    // A device creates the manifest's providers before the app's code runs; Robolectric only on request.
    @Before
    fun createProviders() {
        // The authority must match the one the manifest declares for ContextProvider, or the
        // provider is registered where no lookup finds it.
        Robolectric.setupContentProvider(ContextProvider::class.java, "com.cydetro.ralnerix.contextprovider")
        // The subscription state is the app's, shared by the tests of a run.
        SubscriptionManager.setSubscribed(false)
    }

    @Test
    fun eventReachesEverySinkWithAttribution() {
        val app = RuntimeEnvironment.getApplication()
        // Conversion data goes in before the event so that media_source and campaign are known
        // when logEvent2 adds attribution.
        AppsFlyerLib.getInstance().deliverConversionData(
            mapOf("media_source" to "ads", "campaign" to "spring", "is_first_launch" to false)
        )
        val afid = AppsFlyerLib.getInstance().getAppsFlyerUID(app)

        Analytics.logEvent2("subs_buy_cancel", type = "week#vip#1", source = "Splash")

        val (fbName, fb) = FirebaseAnalytics.getInstance(app).events.last()
        assertEquals("subs_buy_cancel", fbName)
        // Firebase receives type under CONTENT_TYPE and source under ITEM_ID, and the raw type key
        // must not be copied in as well.
        assertEquals("week#vip#1", fb.getString(FirebaseAnalytics.Param.CONTENT_TYPE))
        assertEquals("Splash", fb.getString(FirebaseAnalytics.Param.ITEM_ID))
        assertFalse(fb.containsKey("type"))
        assertEquals("ads", fb.getString("media_source"))
        assertEquals(afid, fb.getString("appsflyer_id"))
        assertEquals("default", fb.getString("abtest"))
        // NOT_VIP follows from setSubscribed(false) in createProviders, so this holds whatever an
        // earlier test in the run left behind.
        assertEquals("NOT_VIP", fb.getString("android_isvip"))

        val (afName, af) = AppsFlyerLib.getInstance().events.last()
        assertEquals("subs_buy_cancel", afName)
        // Unlike Firebase, AppsFlyer keeps the plain type key and also gets campaign from the
        // conversion data.
        assertEquals("week#vip#1", af["type"])
        assertEquals("spring", af["campaign"])

        val logged = Logger2.pending.last()
        assertEquals("subs_buy_cancel", logged.getString("event_id"))
        assertEquals("Splash", logged.getString("source"))
        assertEquals("ads", logged.getString("media_source"))
        assertEquals(afid, logged.getString("appsflyer_id"))
        // At its interval the tracker posts the queue to the server stand-in.
        UiKit.idle(60_000)
        // waitFor runs the looper in 10 ms steps up to 500 times, sleeping 10 ms between checks,
        // then fails with timed out.
        UiKit.waitFor { UiKit.server.events.any { "subs_buy_cancel" in it } }
    }
}
