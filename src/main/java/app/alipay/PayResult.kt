package app.alipay

/** A pay server reply; code 0 means the call itself went through. */
class PayResult<T>(val code: Int = -1, val msg: String? = null, val data: T? = null) {
    fun isSuccessResult() = code == 0
}

/** The device's paid state as the pay server sees it. */
class PayData(private val paid: Boolean = false, private val payInfo: String? = null) {
    fun isSuccess() = paid

    fun getPayInfo() = payInfo
}
