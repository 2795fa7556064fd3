/*
 * Runs one suspending check of the Alipay payment and stores the outcome in SubscriptionManager. A
 * server failure leaves the stored state unchanged, while any exception clears it.
 */
package app.alipay

import billing.SubscriptionManager

suspend fun checkAliPayment(paramService: PageInfo) {
    try {
        val serverRet = PayManager.checkAliPayment(paramService)
        // A null reply or a non-success result leaves the subscription exactly as it was.
        if (serverRet?.isSuccessResult() == true) {
            val payData = serverRet.data as PayData?
            SubscriptionManager.setSubscribed(payData?.isSuccess() == true)
        }
    } catch (e: Throwable) {
        SubscriptionManager.setSubscribed(false)
    }
}
