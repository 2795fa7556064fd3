/*
 * Configures and starts the stats tracker at app start. Two parameter sets are built: one goes
 * onto the default server of a TrackerConfig.DebugConfig, the other onto a separate ApiMonitor
 * server. Vendor, timing, first vendor and stored user identity are then filled in before the
 * config is given to Tracker. After that, logging is enabled, a message is posted to the tracker's
 * handler and the app-started event is logged.
 */
package analytics

import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.tencent.mmkv.MMKV
import java.net.URLEncoder
import device.DeviceInfo
import utils.LaunchHelper
import prefs.PrefStore
import stats.IdleFlushHandler
import stats.Logger2
import stats.Tracker
import stats.TrackerConfig
import monitor.ApiMonitor

/**
 *
 * 日志上报初始化
 */
object StatsInitializer {
    fun init(app: Application, product: String) {
        val extraParams = HashMap<String, String>().apply {
            put("product", product)
            put("category", "android")
            // afid is the appsflyer_id saved in MMKV, falling back to the device id when none is
            // saved.
            LaunchHelper.putIfNotNull(this, "afid", MMKV.defaultMMKV().getString("appsflyer_id", DeviceInfo.deviceId()))
        }

        /////////////////////////////////////////////////////////////
        // 日志监控上报
        val legacyStats = HashMap<String, String>().apply {
            put("vendor", "googleplay")
            put("deviceid", DeviceInfo.deviceId())
            put("mid", URLEncoder.encode(Build.VERSION.RELEASE))
            // keyfrom joins product, version name and platform: product "dict" with version 2.1
            // gives "dict.2.1.android".
            put("keyfrom", product + "." + AppUtils.getAppVersionName(app) + "." + "android")
            put("product", product)
            put("model", DeviceInfo.model())
        }

        val legacyStatsApi =
            ApiMonitor("https://dict.apphost.example/monitor/api-monitor").apply {
                prepare()
                params = legacyStats
            }

        // 初始化DebugConfig
        val debugConfig = TrackerConfig.DebugConfig(app)
        (debugConfig.servers["com.youdao.logstats.default_server"]!! as ApiMonitor).params =
            extraParams
        // Adds the monitor built above as a second entry in the same servers map, next to the
        // default server.
        debugConfig.servers["legacy_server"] = legacyStatsApi
        if (!TextUtils.isEmpty(product)) {
            debugConfig.setProductName(product)
        }
        if (!TextUtils.isEmpty("googleplay")) {
            debugConfig.vendor = "googleplay"
        }
        debugConfig.connectTimeout = 30000
        // sendIntervalMs of 60000 is one minute.
        debugConfig.sendIntervalMs = 60000
        debugConfig.debugEnabled = false
        val prefStore = PrefStore.getInstance()
        debugConfig.firstVendor = prefStore.getString("YDSTATS_FIRST_VENDOR")
        // The first vendor is stored once: it takes the current vendor only while the saved value
        // is missing, empty or "unknowned", so later launches keep the first one.
        if (debugConfig.firstVendor == null || debugConfig.firstVendor.isEmpty() || "unknowned" == debugConfig.firstVendor) {
            if (debugConfig.vendor != null && !debugConfig.vendor.isEmpty() && "unknowned" != debugConfig.vendor) {
                debugConfig.firstVendor = debugConfig.vendor
                prefStore.putString("YDSTATS_FIRST_VENDOR", debugConfig.vendor)
            }
        }
        val username = prefStore.getString("YDSTATS_USERNAME")
        val userId = prefStore.getString("YDSTATS_USERID")
        val trackerConfig = TrackerConfig(debugConfig, null)
        // A missing, "unknowned" or "null" stored value becomes the literal string "null", so the
        // tracker never gets a Kotlin null here.
        trackerConfig.username =
            if (username == null || "unknowned" == username || "null" == username) "null" else username
        trackerConfig.userId =
            if (userId == null || "unknowned" == userId || "null" == userId) "null" else userId
        if (debugConfig.useHttps) {
            TrackerConfig.logUrl = "https://sdk-log.youdao.com/sdk-log"
        } else {
            TrackerConfig.logUrl = "http://sdk-log.youdao.com/sdk-log"
        }
        TrackerConfig.logUrl = "https://sdk-log-inter.apphost.example/sdk-log"
        // 清空上次的数据
        Logger2.pending.clear()

        // Looper.myQueue needs a Looper on the calling thread, so init must run on a looper thread
        // such as the main thread.
        Looper.myQueue().addIdleHandler(IdleFlushHandler())
        Tracker.config=trackerConfig
        Logger2.enabled = true
        val tracker = Tracker.getInstance()
        val msg = Message.obtain()
        msg.what = 10
        msg.data = Bundle()
        tracker.handler.sendMessage(msg)
        Logger2.log("sdk_app_started", null)
    }
}
