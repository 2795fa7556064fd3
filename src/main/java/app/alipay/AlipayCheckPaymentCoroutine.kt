package app.alipay

suspend fun checkAliPayment(paramService: PageInfo) {
    try {
        val serverRet = PayManager.checkAliPayment(paramService)
        // The paid state changes only on a success result; any Throwable, including cancellation,
        // marks it unpaid.
        if (serverRet?.isSuccessResult() == true) {
            val payData = serverRet.data as PayData?
            PayStatus.setPaid(payData?.isSuccess() == true)
        }
    } catch (e: Throwable) {
        PayStatus.setPaid(false)
    }
}
