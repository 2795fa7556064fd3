package app.billing

import androidx.lifecycle.LiveData
import billing.SubscriptionManager
import com.tencent.mmkv.MMKV

/**
 * App settings kept in MMKV, and the subscription state as the separation, record and debug
 * pages read it.
 */
object SeparationSettings {
    /** Whether a user who finished the guide goes straight to the main screen, skipping the paywall. */
    val newUserFlag = StoredFlag("new_user_flag")

    /** Play's verified subscription, or the Alipay payment in the pay build. */
    val subscriptionState: LiveData<Boolean> get() = SubscriptionManager.subscribed
    val unlockedLiveData get() = subscriptionState
    fun isSubscribed() = SubscriptionManager.isSubscribed()
    fun isUnlocked() = isSubscribed()
    fun isPremiumUser() = isSubscribed()
    fun isVip() = isSubscribed()

    /** The Debug page's override; release builds ignore it. */
    fun setVip(vip: Boolean) = SubscriptionManager.setOverride(vip)
}

/** A Boolean setting that is false until stored. */
class StoredFlag(private val key: String) {
    fun value(): Boolean = MMKV.defaultMMKV().decodeBool(key)
}
