/*
 * Sends an AppsFlyer event with default params, skipped when no application context exists.
 */
package analytics

import com.appsflyer.AppsFlyerLib
import com.cydetro.common.ContextProvider
import maps.MapHelper

object EventLogger {

    fun logEvent(event: String) {
        ContextProvider.appContext?.also {
            AppsFlyerLib.getInstance().logEvent(it, event, MapHelper.defaultParams())
        }
    }
}
