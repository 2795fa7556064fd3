/*
 * Builds one parameter map per analytics event and sends it to three sinks: Logger2, Firebase
 * Analytics and AppsFlyer. Caller fields are merged with attribution keys from AttributionStore, a
 * new/old-user flag, the shared VIP status and the device country, so every event carries the same
 * context. The two SDK sends need an application context from ContextProvider, while Logger2 gets
 * the event either way.
 */
package analytics

import android.content.res.Resources
import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.cydetro.common.ContextProvider
import maps.MapHelper
import java.util.Date
import utils.LaunchHelper
import attribution.AttributionStore
import stats.Logger2
import utils.TimeUtils

/**
 *
 * 封装所有打点事件上报
 */
object Analytics {
    /**
     * Shared by every event; its isVip string is read on each call, so a change made elsewhere
     * shows up in later events.
     */
    val defaultVipStatus = UserStatus()

    fun logEvent2(
        eventId: String,
        type: String? = null,
        source: String? = null,
        action: String? = null,
        value: String? = null,
        // The song a result-page event is about.
        srcTitle: String? = null
    ) {
        val params = mutableMapOf<String, String?>()
        LaunchHelper.putIfNotNull(params, "srcTitle", srcTitle)
        LaunchHelper.putIfNotNull(params, "type", type)
        LaunchHelper.putIfNotNull(params, "source", source)
        LaunchHelper.putIfNotNull(params, "action", action)
        LaunchHelper.putIfNotNull(params, "value", value)
        LaunchHelper.putIfNotNull(params, "media_source", AttributionStore.get("media_source"))
        LaunchHelper.putIfNotNull(params, "campaign", AttributionStore.get("campaign"))
        LaunchHelper.putIfNotNull(params, "install_time", AttributionStore.get("install_time"))
        LaunchHelper.putIfNotNull(params, "adset", AttributionStore.get("adset"))
        LaunchHelper.putIfNotNull(params, "adgroup", AttributionStore.get("adgroup"))
        LaunchHelper.putIfNotNull(params, "appsflyer_id", AttributionStore.get("appsflyer_id"))
        LaunchHelper.putIfNotNull(params, "user_source", AttributionStore.get("user_source"))
        // abtest falls back to "default" when AttributionStore has no value for it.
        LaunchHelper.putIfNotNull(params, "abtest", AttributionStore.get("abtest") ?: "default")
        LaunchHelper.putIfNotNull(params, "login", AttributionStore.get("login"))
        // A user counts as new for 24 hours (86,400,000 ms) after install: installed 10 hours ago
        // gives 36,000,000 ms after TimeUtils.normalize, so android_isnew is "new".
        val isNewUser = TimeUtils.normalize(
            Date().time - InstallInfo.installTime.value
        ) < 24 * 3600 * 1000
        LaunchHelper.putIfNotNull(
            params, "android_isnew", if (isNewUser) "new" else "old"
        )
        LaunchHelper.putIfNotNull(params, "android_isvip", defaultVipStatus.isVip)

        val country = Resources.getSystem().configuration.locales[0].country
        LaunchHelper.putIfNotNull(params, "country", country)

        Logger2.log(eventId, params)

        val appContext = ContextProvider.appContext
        if (appContext != null) {
            val bundle = Bundle()

            // Firebase gets type and source under its standard content-type and item-id params
            // instead of their own keys; the loops below copy every other key unchanged, in
            // insertion order.
            params["type"]?.let { bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, it) }
            params["source"]?.let { bundle.putString(FirebaseAnalytics.Param.ITEM_ID, it) }

            val remainingParams = LinkedHashMap<String, String?>()
            for ((key, value) in params) {
                if (key != "type" && key != "source") {
                    remainingParams[key] = value
                }
            }

            for ((key, value) in remainingParams) {
                bundle.putString(key, value)
            }

            FirebaseAnalytics.getInstance(appContext)
                .logEvent(eventId, bundle)
        }

        // AppsFlyer receives the whole map, with type and source under their original keys.
        ContextProvider.appContext?.let {
            AppsFlyerLib.getInstance().logEvent(it, eventId, MapHelper.toObjectMap(params))
        }
    }

    /** An event with no parameters of its own. */
    fun logEvent(eventId: String) = logEvent2(eventId)
}

/** [type] is the event's label (e.g. the voice), [value] its content (e.g. the prompt). */
fun logEvent(eventId: String, type: String? = null, value: String? = null) = Analytics.logEvent2(eventId, type = type, value = value)
