/*
 * Gives one random UUID per installation through several accessor names that all return the same
 * value. The UUID is created on first request and stored in shared preferences.
 */
package device

import android.content.Context
import android.os.Build
import com.cydetro.common.ContextProvider
import java.util.UUID

/**
 * The device id sent as "imei" (one id kept across launches) and the device model.
 */
object DeviceInfo {
    private val id: String by lazy {
        // Without an app context nothing is stored, so the fresh UUID lasts only for this process.
        val prefs = ContextProvider.appContext?.getSharedPreferences("device_info", Context.MODE_PRIVATE)
        prefs?.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs?.edit()?.putString("device_id", it)?.apply()
        }
    }

    @JvmStatic
    fun getImei(): String = id
    fun imei(): String = id
    val imei: String @JvmName("imeiValue") get() = id
    fun deviceId(): String = id
    fun get(): String = id
    fun getImeiParam(): String = id

    fun getModel(): String = Build.MODEL
    fun model(): String = Build.MODEL
    val model: String @JvmName("modelValue") get() = Build.MODEL
}
