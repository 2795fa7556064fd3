/*
 * Handles AppsFlyer conversion callbacks. A successful payload is saved to AttributionStore, where
 * Analytics reads the attribution keys for every event, and on first launch a
 * completed-registration event is also logged. The failure and app-open callbacks do nothing.
 */
package analytics

import android.content.Context
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import attribution.AttributionStore
import maps.MapHelper

class AttributionListener(val context: Context) : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
        data?.also {
            // Kept for the attribution keys every event reports.
            AttributionStore.save(it)
            // Only a Boolean true counts; a missing key or a string "true" does not.
            val isFirstLaunch = data["is_first_launch"] == true
            if (isFirstLaunch) {
                // 只要第一次打开即为注册
                AppsFlyerLib.getInstance()
                    .logEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, MapHelper.defaultParams())
            }
        }
    }

    override fun onConversionDataFail(error: String?) {

    }

    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {

    }

    override fun onAttributionFailure(error: String?) {

    }
}
