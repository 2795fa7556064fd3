/*
 * Checks the state App start-up leaves under Robolectric: the application is registered as the
 * context in both ContextProvider and AppContextHolder, the AppsFlyer UID is stored in the default
 * MMKV under appsflyer_id, and a registration is the last AppsFlyer event.
 */
package application

import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.cydetro.common.ContextProvider
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    // A device creates the manifest's providers before the app's code runs; Robolectric only on request.
    @Before
    fun createProviders() {
        Robolectric.setupContentProvider(ContextProvider::class.java, "com.cydetro.ralnerix.contextprovider")
    }

    @Test
    fun startUpSetsUpContextStoreAndAttribution() {
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app, ContextProvider.appContext)
        assertSame(app, AppContextHolder.AppInstance.get())
        val afid = AppsFlyerLib.getInstance().getAppsFlyerUID(app)
        // A null default means a missing key fails this check, just as a stored id that differs
        // from the SDK's UID does.
        assertEquals(afid, MMKV.defaultMMKV().getString("appsflyer_id", null))
        // First launch: the registered AttributionListener logs the registration.
        assertEquals(AFInAppEventType.COMPLETE_REGISTRATION, AppsFlyerLib.getInstance().events.last().key)
    }
}
