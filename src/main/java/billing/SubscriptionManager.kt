package billing

import analytics.Analytics
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import config.AppConfig

/**
 * The one subscription state of the app. It is set from a purchase the server verified (Play) or
 * from the pay server's paid flag (Alipay); a debug build's Debug page may override it.
 */
object SubscriptionManager {
    private val state = MutableLiveData<Boolean>()

    /** No value until a check ends, so observers do not act on a guess. */
    val subscribed: LiveData<Boolean> get() = state

    /** Unknown (no check ended yet) counts as not subscribed. */
    fun isSubscribed() = state.value == true

    fun markSubscribed() = setSubscribed(true)

    /** A verified purchase check or the pay server's paid flag; any thread. */
    fun setSubscribed(verified: Boolean) = publish(verified)

    /** The Debug page's VIP switch, until the next check; release builds ignore it. */
    fun setOverride(vip: Boolean) {
        if (AppConfig.isDebug) publish(vip)
    }

    private fun publish(value: Boolean) {
        Analytics.defaultVipStatus.isVip = if (value) "VIP" else "NOT_VIP"
        // From another thread each value is its own message, applied in order (postValue keeps
        // only one pending value, and a post that never runs would hold back every later one).
        if (Looper.myLooper() == Looper.getMainLooper()) state.value = value else Handler(Looper.getMainLooper()).post { state.value = value }
    }
}
