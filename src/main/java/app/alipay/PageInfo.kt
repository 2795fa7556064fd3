package app.alipay

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The pay server of the Alipay build. CommonParamsInterceptor adds imei and keyfrom to the status
 * call, and the common form fields to the order call.
 */
interface PageInfo {
    /** Whether this device has paid. */
    @GET("/intervip/api/alipay/thirdparty-payment-user-status")
    suspend fun checkPayment(): PayResult<PayData>

    /** A signed order for the Alipay SDK (data is the order string). */
    @FormUrlEncoded
    @POST("/intervip/api/alipay/order")
    suspend fun createOrder(@Field("productId") productId: String): PayResult<String>
}
