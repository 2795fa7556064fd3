package app.billing

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase

/**
 * Base of the Play purchase pages: connects billing on create, loads the configured products and
 * buys one. The page answers through the open hooks; a purchase counts only once the server has
 * verified it.
 */
abstract class SubsActivity : ComponentActivity() {
    lateinit var client: BillingManager

    /** The row being bought; the cancel event names it. */
    var lastRow: SubsRow? = null

    private var rows: List<SubsRow> = emptyList()

    abstract fun getApi(): BaseApi?

    abstract fun billingConfig(): SubsConfig

    /** Config name and version, sent with purchase events. */
    fun plan() = billingConfig().name to billingConfig().version

    open fun showLoading() {}

    open fun hideLoading() {}

    /** One row per configured item, in config order. */
    open fun onProductDetails(productDetails: ArrayList<SubsRow>) {
        rows = productDetails
    }

    open fun onLoadFailed() {}

    /** A verified subscription: the caller gets RESULT_OK. */
    open fun onPurchaseSuccess(purchase: Purchase?) {
        setResult(RESULT_OK)
        finish()
    }

    /** A verified one-time purchase, consumed so it can be bought again. */
    open fun onPurchaseConsumed(purchase: Purchase?, token: String?) {
        setResult(RESULT_OK)
        finish()
    }

    open fun onPurchaseFailed(purchase: Purchase?, message: String?) = hideLoading()

    open fun onPurchaseError(purchase: Purchase?, error: String?) = hideLoading()

    open fun onPurchaseCancelled(purchase: Purchase?) = hideLoading()

    /** Buys [row], or without one the row bought last, else the first loaded row. */
    fun startPurchase(row: SubsRow?) {
        val target = row ?: lastRow ?: rows.firstOrNull()
        lastRow = target
        val details = target?.productDetails
        val skuDetails = target?.skuDetails
        val params = BillingFlowParams.newBuilder()
        when {
            details != null -> {
                val product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                // A subscription is bought through one of its offers.
                details.subscriptionOfferDetails?.firstOrNull()?.let { product.setOfferToken(it.offerToken) }
                params.setProductDetailsParamsList(listOf(product.build()))
            }
            skuDetails != null -> params.setSkuDetails(skuDetails)
            else -> return onPurchaseFailed(null, "no product details")
        }
        val result = client.billingClient.launchBillingFlow(this, params.build())
        if (!result.isSuccess()) onPurchaseFailed(null, result.failureMessage())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        client = BillingManager(this, billingConfig())
        client.billingClient.whenConnected(QueryProductsAction(client)) { runOnUiThread(SubsActionRunnable(client)) }
    }

    override fun onDestroy() {
        super.onDestroy()
        client.billingClient.endConnection()
    }
}
