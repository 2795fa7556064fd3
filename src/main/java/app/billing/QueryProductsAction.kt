/*
 * Starts the product query for every configured item, using the product-details API when the
 * client supports it and the older SKU API otherwise. A new PurchaseListener bound to the same
 * manager receives the answer and posts the rows to the activity.
 */
package app.billing

import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetailsParams

class QueryProductsAction(private val owner: BillingManager) : () -> Unit {
    override fun invoke() {
        with(owner) {
            when {
                billingClient.isSubscriptionSupported() -> {
                    val products = subsConfig.items.map {
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it.sku)
                            .setProductType(it.type)
                            .build()
                    }.toList()
                    val params = QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build()
                    val callback = PurchaseListener(owner)
                    billingClient.queryProductDetailsAsync(params, callback)
                }
                else -> {
                    val skus = subsConfig.skus()
                    // The SKU API takes one type per query, so the first item's type is used for
                    // every SKU; an empty item list throws here.
                    val skuType = subsConfig.items[0].type
                    val params = SkuDetailsParams.newBuilder().setSkusList(skus)
                        .setType(skuType).build()
                    val callback = PurchaseListener(owner)
                    billingClient.querySkuDetailsAsync(params, callback)
                }
            }
        }
    }
}
