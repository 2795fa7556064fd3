package app.billing

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.cydetro.common.BaseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The products a purchase page sells; name and version go with its events. */
class SubsConfig(var name: String, val version: String, val items: List<ProductItem>) {
    fun skus() = items.map { it.sku }
}

/** A product id with its list price; a subscription unless the type says "inapp". */
class ProductItem(val sku: String, val price: String, val type: String = BillingClient.ProductType.SUBS)

/** A configured product as Play describes it: product details, or SKU details on old Play. */
class SubsRow(val skuDetails: SkuDetails?, val productDetails: ProductDetails?) {
    val billingDetails get() = productDetails

    fun purchaseKey() = productDetails?.productId ?: skuDetails?.sku
}

fun Purchase.purchaseKey(): String? = products.firstOrNull()

interface VerifyCallback {
    fun onSuccess()

    fun onFailure(message: String)
}

/**
 * The server's verify reply: only a successful body passes; any other reply or error fails. The
 * answer reaches the page on the main thread, whichever thread the HTTP client replies on.
 */
class VerifyResponse(private val callback: VerifyCallback) : Callback<BaseModel<Any>> {
    private val main = Handler(Looper.getMainLooper())

    override fun onResponse(call: Call<BaseModel<Any>>, response: Response<BaseModel<Any>>) {
        val body = response.body()
        main.post {
            if (response.isSuccessful && body?.isSuccess() == true) {
                callback.onSuccess()
            } else {
                callback.onFailure(body?.message ?: "HTTP ${response.code()}")
            }
        }
    }

    override fun onFailure(call: Call<BaseModel<Any>>, t: Throwable) {
        main.post { callback.onFailure(t.message ?: t.toString()) }
    }
}
