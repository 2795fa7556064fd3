package application

import analytics.AttributionListener
import analytics.StatsInitializer
import android.app.Application
import com.appsflyer.AppsFlyerLib
import com.tencent.mmkv.MMKV
import util.AppConstants

/**
 * The app's Application: sets up the stores and SDKs before any screen runs. The manifest also
 * declares com.cydetro.common.ContextProvider, which hands out the application context.
 */
open class App : Application() {

    /** Product name, the first part of keyfrom ("name.version.android"). */
    fun getAppName(): String = AppConstants.product

    override fun onCreate() {
        super.onCreate()
        // MMKV first: everything below and most screens read it.
        MMKV.initialize(this)
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.init(APPSFLYER_DEV_KEY, AttributionListener(this), this)
        appsFlyer.start(this)
        // Read as "appsflyer_id" by the stats params, purchase verification and API reports.
        MMKV.defaultMMKV().putString("appsflyer_id", appsFlyer.getAppsFlyerUID(this))
        StatsInitializer.init(this, getAppName())
    }

    private companion object {
        // Issued per app by AppsFlyer; none is known for this build.
        const val APPSFLYER_DEV_KEY = ""
    }
}
