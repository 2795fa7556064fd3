package util

import analytics.AppUtils
import com.cydetro.common.ContextProvider
import java.util.Locale

/**
 * Build constants of the app and the values every server call carries.
 */
object AppConstants {
    const val product = "ralnerix"

    /** Business id the server bills assets to. */
    const val business = "ralnerix"
    val appId get() = business

    /** "product.versionName.android", sent as keyfrom with every call. */
    val keyFrom: String
        get() = "$product.${ContextProvider.appContext?.let { AppUtils.getAppVersionName(it) }.orEmpty()}.android"
    val KEY_FROM get() = keyFrom
    val requestSource get() = keyFrom

    /** Display language sent with the homepage tags request. */
    val language: String get() = Locale.getDefault().language

    /** The build flavour: the Alipay build when the system property "ralnerix.payApp" is true, else Google Play. */
    val isPayApp: Boolean get() = System.getProperty("ralnerix.payApp") == "true"
    const val isPayFeature = false
    const val loginRequired = false
    const val isLegacySku = false
    const val isCompactLayout = false
    const val isVideoCardEnabled = true
}
