package app.billing

import com.cydetro.common.BaseModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Server check of a Google Play purchase before the app grants it: subscriptions and one-time
 * products. A reply with code 0 means the server accepted the purchase.
 */
interface BaseApi {
    @FormUrlEncoded
    @POST("/intervip/api/google-play/subscription/verify")
    fun verifyPurchase(
        @Field("productId") sku: String,
        @Field("purchaseToken") token: String,
        @Field("verifyType") type: String,
        @Field("afid") afid: String,
        @Field("deviceId") deviceId: String,
        @Field("source") source: String
    ): Call<BaseModel<Any>>

    @FormUrlEncoded
    @POST("/intervip/api/google-play/inapp/verify")
    fun verifyInAppPurchase(
        @Field("productId") sku: String,
        @Field("purchaseToken") token: String,
        @Field("verifyType") type: String,
        @Field("afid") afid: String,
        @Field("deviceId") deviceId: String,
        @Field("source") source: String
    ): Call<BaseModel<Any>>
}
