/*
 * Lets an abstract Alipay activity check with the pay server whether a payment went through, and
 * tell its subclass the outcome. The activity switches the Alipay SDK to sandbox when PayManager
 * asks for it, then launches the AliPayContract. When that contract returns true, checkPayment
 * polls the server on IO up to eight times. A paid result marks the subscription and calls
 * handlePaymentSuccess on the main thread. Running out of checks, or any exception, calls
 * handlePaymentFailed on the main thread. Subclasses supply the service through getPayService and
 * may override the three handle hooks.
 */
package app.alipay

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import billing.SubscriptionManager
import com.alipay.sdk.app.EnvUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class AliPayActivity : ComponentActivity() {
    /**
     * handleCheckPayment runs at once on the calling thread, before any polling. The polling
     * coroutine belongs to lifecycleScope, so it is cancelled when the activity is destroyed and
     * then no hook runs.
     */
    fun checkPayment() {

        handleCheckPayment()

        // 在后台轮询支付结果，出现异常时按支付失败处理
        lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
            lifecycleScope.launch(Dispatchers.Main) {
                // The handler may be invoked off the main thread, so it starts a new main-thread
                // coroutine to report the failure. Any exception thrown while polling ends up
                // here.
                handlePaymentFailed()
            }
        } + Dispatchers.IO) {

            // 最多重试 8 次
            for (t in arrayOf(1, 1, 2, 2, 2, 2, 2, 2)) {
                // The wait comes before each check, so the first request goes out one second after
                // the call. In total the waits add up to 1+1+2×6 = 14 seconds, not counting server
                // time.
                delay(t * 1000L)
                val serverRet = PayManager.checkAliPayment(getPayService())
                if (serverRet == null) {
                    // A reply without a status counts as one more unpaid check.
                    continue
                }
                // If data is non-null but not a PayData, this cast throws, and the exception
                // handler treats the payment as failed.
                val payData = serverRet.data as PayData?
                Log.d("alipay", "result "+payData?.getPayInfo())
                // A null payData or an unpaid status does not stop the loop; it moves on to the
                // next delay.
                if (payData != null && payData.isSuccess()) {
                    // The subscription flag is set before the switch to the main thread, so
                    // handlePaymentSuccess already sees the new state.
                    SubscriptionManager.setSubscribed(true)
                    // 在主线程进行处理
                    withContext(Dispatchers.Main) {
                        handlePaymentSuccess()
                    }
                    // Returning here skips the failure call below, so each checkPayment reports
                    // exactly one outcome.
                    return@launch
                }
            }

            // 在主线程进行处理
            withContext(Dispatchers.Main) {
                // This point is reached only after all eight checks came back without a paid
                // status.
                handlePaymentFailed()
            }

        }
    }

    open fun handleCheckPayment() {
        Log.d("alipay", "handleCheckPayment")
    }

    open fun handlePaymentSuccess() {
        Log.d("alipay", "handlePaymentSuccess")
        // Subclasses that override this hook should call super, or the RESULT_OK for the caller is
        // lost.
        setResult(RESULT_OK)
    }

    open fun handlePaymentFailed() {
        Log.d("alipay", "handlePaymentFailed")
    }

    /**
     * Called again for each check, on an IO thread.
     */
    abstract fun getPayService() : PageInfo

    /** Restore asks the pay server again whether this device has paid. */
    fun restorePurchase() = checkPayment()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The sandbox environment is set before super.onCreate, so it is in place before the rest
        // of creation runs.
        if (PayManager.sandboxEnabled) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * Registering in a field initializer satisfies the rule that result launchers be registered
     * before the activity is started.
     */
    @JvmField
    val resultLauncher = registerForActivityResult(AliPayContract()) { result ->
        if (result) {
            Log.d("phone-nexus", "on result for AliPay result is ok")
            checkPayment()
        } else {
            // A false result only logs; handlePaymentFailed is not called on this path.
            Log.d("phone-nexus", "on result for AliPay result is failure")
        }
    }

}
