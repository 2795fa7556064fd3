package app.ralnerix.api

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cydetro.common.ContextProvider
import com.tencent.mmkv.MMKV
import errors.StackTraces
import logging.DebugLog
import stats.Tracker
import stats.TrackerState

/**
 * Builds the attribute map for one API call and sends it to Tracker as event "yd_api_call". The
 * map gets the api name, timing, result status, a network class, the stored appsflyer id, the
 * caller's dimensions, process fields for one api, and a JSON trace. When the tracker is not
 * initialized, only reportNotInitialized is called and the event is dropped.
 */
object EventReporter {
    /**
     * These are the four fields CommonParamsInterceptor prepends to form bodies, so traces hold
     * only the caller's own fields.
     */
    val excludedKeys: List<String> = listOf("keyfrom", "product", "model", "imei")

    @SuppressLint("MissingPermission")
    fun report(
        api: String, startTime: Long, result: ApiTraceInterceptor.CallResult,
        failMessage: String? = null, forms: JsonObject,
        processMap: Map<String, String>? = null, adsDimensions: Map<String, String>
    ) {
        val ads = HashMap<String, String>()
        ads["api"] = api
        // Milliseconds from startTime to this call, e.g. start 1000 and now 1350 give "350".
        ads["responseTime"] = (System.currentTimeMillis() - startTime).toString()
        ads["startTime"] = startTime.toString()
        ads["result"] = result.status
        // -1: no network, 0: wifi, 1: wap, 2/3/4: 2G/3G/4G, 11: unknown
        ads["network"] = when (ContextProvider.appContext?.let { context ->
            val type = 11
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.let { cm ->
                cm.getNetworkCapabilities(cm.activeNetwork)?.let { capabilities ->
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        0
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        val nt = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                            ?.let { tm ->
                                try {
                                    // Reading dataNetworkType can throw SecurityException without
                                    // phone-state permission; that null falls through to 11,
                                    // reported as "unknown".
                                    tm.dataNetworkType
                                } catch (e: SecurityException) {
                                    null
                                }
                            }

                        // 接网络类型
                        if (nt in setOf(
                                TelephonyManager.NETWORK_TYPE_EDGE,
                                TelephonyManager.NETWORK_TYPE_CDMA,
                                TelephonyManager.NETWORK_TYPE_1xRTT,
                                TelephonyManager.NETWORK_TYPE_GPRS,
                                TelephonyManager.NETWORK_TYPE_IDEN
                            )
                        ) {
                            2
                        } else if (nt in setOf(
                                TelephonyManager.NETWORK_TYPE_UMTS,
                                TelephonyManager.NETWORK_TYPE_EVDO_0,
                                TelephonyManager.NETWORK_TYPE_EVDO_A,
                                TelephonyManager.NETWORK_TYPE_HSDPA,
                                TelephonyManager.NETWORK_TYPE_HSPA,
                                TelephonyManager.NETWORK_TYPE_HSUPA,
                                TelephonyManager.NETWORK_TYPE_EVDO_B,
                                TelephonyManager.NETWORK_TYPE_EHRPD,
                                TelephonyManager.NETWORK_TYPE_HSPAP
                            )
                        ) {
                            3
                        } else if (nt == TelephonyManager.NETWORK_TYPE_LTE) {
                            4
                        } else {
                            type
                        }
                    } else {
                        -1
                    }
                } ?: -1
            } ?: -1
        }) {
            -1 -> "network disable" // 设置无网
            0 -> "wifi"
            3 -> "3G"
            4 -> "4G"
            2 -> "2G"
            1 -> "wap"
            else -> "unknown"
        }
        ads["afid"] = MMKV.defaultMMKV().getString("appsflyer_id", "") ?: ""
        // Caller dimensions go in after the fixed keys, so a same-named key such as "code"
        // overwrites them.
        ads.putAll(adsDimensions)

        if (api == "closest-timbre-status") {
            // A null processMap leaves both fields as empty strings.
            ads["processId"] = processMap?.get("processId") ?: ""
            ads["generationStatus"] = processMap?.get("generationStatus").orEmpty()
        }

        // The trace is "{}" when failMessage is null; otherwise it holds failMessage and the forms
        // JSON as strings.
        val trace = getTrackDataTrace(failMessage, forms)
        ads["trace"] = trace

        // startTs comes from a "duration" key in adsDimensions; the interceptor passes only
        // "code", so its calls give null, and a non-numeric duration also gives null.
        val startTs = if (ads.containsKey("duration")) {
            try {
                ads["duration"]!!.toLong()
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

        // params is the same map as ads, not a copy.
        val params = ads
        params["event_id"] = "yd_api_call"

        if (!TrackerState.initialized) {
            TrackerState.reportNotInitialized("doEvent")
        } else {
            Tracker.getInstance().run {
                if (!params.containsKey("event_id")) {
                    var eventId2: String? = "unknown"
                    var matched = false
                    for (key in eventKeys) {
                        if (params.containsKey(key)) {
                            eventId2 = "${key}_${params[key]}"
                            matched = true
                            break
                        }
                    }
                    if (!matched && Tracker.options.config.isDebug) {
                        Toast.makeText(
                            Tracker.options.config.context, "产生了没有event_id的日志！详见LOG", Toast.LENGTH_LONG
                        ).show()
                        DebugLog.log(
                            "b",
                            "产生了无法推断event_id的日志，日志内容：\n${params}, \n调用路径：\n${StackTraces.format(Exception("for call stack"))}"
                        )
                    }
                    track("legacy_server", eventId2, startTs, params, null)
                } else {
                    // event_id is taken out of the map and passed as the event name, so it is not
                    // sent as an attribute.
                    val event_id = params.remove("event_id")
                    track("legacy_server", event_id, startTs, params, null)
                }
            }
        }
    }

    private fun getTrackDataTrace(
        failMessage: String?,
        forms: JsonObject
    ): String {
        // Gson serializes the HashMap as a flat JSON object of strings.
        val traceData = HashMap<String, String>()
        if (failMessage != null) {
            traceData["failMessage"] = failMessage
            traceData["forms"] = forms.toString()
        }

        val json = Gson()
        return json.run {
            toJson(traceData, traceData.javaClass)
        }
    }
}
