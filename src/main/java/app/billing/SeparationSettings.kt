package app.billing

import alipay.AlipayManager
import androidx.lifecycle.LiveData
import billing.BillingManager
import com.tencent.mmkv.MMKV
import util.AppConstants

/**
 * App settings kept in MMKV.
 */
object SeparationSettings {
    /** Whether a user who finished the guide goes straight to the main screen, skipping the paywall. */
    val newUserFlag = StoredFlag("new_user_flag")

    /**
     * The subscription state the separation screens read: Play's verified subscription, or the
     * Alipay payment in the pay build. Unknown (no check ended yet) counts as not subscribed.
     */
    val subscriptionState: LiveData<Boolean>
        get() = if (AppConstants.isPayApp) AlipayManager.isVip else BillingManager.isVip
    val unlockedLiveData get() = subscriptionState
    fun isSubscribed() = subscriptionState.value == true
    fun isUnlocked() = isSubscribed()
    fun isPremiumUser() = isSubscribed()
}

/** A Boolean setting that is false until stored. */
class StoredFlag(private val key: String) {
    fun value(): Boolean = MMKV.defaultMMKV().decodeBool(key)
}
