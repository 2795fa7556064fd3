package alipay

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.alipay.PageInfo
import app.alipay.checkAliPayment
import billing.SubscriptionManager
import kotlinx.coroutines.launch

/**
 * Launch-time paid check of the Alipay build: VIP only when the pay server says this device paid.
 */
object AlipayManager {
    /** The app's one subscription state; no value until a check ends. */
    val isVip: LiveData<Boolean> get() = SubscriptionManager.subscribed

    fun checkPayment(owner: LifecycleOwner, service: PageInfo) {
        owner.lifecycleScope.launch { checkAliPayment(service) }
    }
}
