package alipay

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.alipay.PageInfo
import kotlinx.coroutines.launch

/**
 * Launch-time paid check of the Alipay build: VIP only when the pay server says this device paid.
 */
object AlipayManager {
    private val vip = MutableLiveData<Boolean>()

    /** No value until the first check ends. */
    val isVip: LiveData<Boolean> get() = vip

    fun checkPayment(owner: LifecycleOwner, service: PageInfo) {
        owner.lifecycleScope.launch {
            // A failed call or an unsuccessful reply counts as unpaid.
            val result = runCatching { service.checkPayment() }.getOrNull()
            vip.value = result?.isSuccessResult() == true && result.data?.isSuccess() == true
        }
    }
}
