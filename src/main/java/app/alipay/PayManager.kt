package app.alipay

import androidx.lifecycle.lifecycleScope
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch

/**
 * The Alipay build's pay steps: a signed order from the pay server goes to the Alipay SDK, and
 * the paid status is asked from the server. The Debug page's switches are kept in MMKV.
 */
object PayManager {
    /** The SDK talks to Alipay's sandbox. */
    var sandboxEnabled: Boolean
        get() = MMKV.defaultMMKV().decodeBool("pay_sandbox")
        set(value) {
            MMKV.defaultMMKV().putBoolean("pay_sandbox", value)
        }

    /** The plans sell the one-cent test products. */
    var useOneCentSku: Boolean
        get() = MMKV.defaultMMKV().decodeBool("pay_one_cent_sku")
        set(value) {
            MMKV.defaultMMKV().putBoolean("pay_one_cent_sku", value)
        }

    /** The Debug page's choice of the pay system's test server. */
    var useTestServer: Boolean
        get() = MMKV.defaultMMKV().decodeBool("pay_test_server")
        set(value) {
            MMKV.defaultMMKV().putBoolean("pay_test_server", value)
        }

    /** This device's paid status; a failed call throws, and its callers count that as unpaid. */
    suspend fun checkAliPayment(service: PageInfo): PayResult<PayData>? = service.checkPayment()

    /** The order comes from the server; the SDK's answer returns to the activity's launcher. */
    fun pay(activity: AliPayActivity, productId: String?) {
        productId ?: return
        activity.lifecycleScope.launch {
            val order = runCatching { activity.getPayService().createOrder(productId) }.getOrNull()
            val orderInfo = order?.data
            if (order?.isSuccessResult() == true && orderInfo != null) {
                activity.resultLauncher.launch(orderInfo)
            } else {
                activity.handlePaymentFailed()
            }
        }
    }
}
