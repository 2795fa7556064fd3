/*
 * Turns billing responses into calls on the activity. Detail responses are matched against the
 * configured items in config order and posted to the UI thread, either as rows or as a load
 * failure. Purchase results branch on the response code: subscriptions are acknowledged before
 * verification, other products are verified by the server and then consumed, cancels are logged,
 * and an already-owned item triggers a fresh purchase query answered by another listener. History
 * responses consume each listed purchase.
 */
package app.billing

import analytics.Analytics
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.tencent.mmkv.MMKV
import device.DeviceInfo
import android.os.Looper
import java.util.ArrayList

/**
 * One instance handles detail, purchase and history responses; every handler reads its state
 * through owner. Purchase-flow results and purchase queries both go to onPurchasesResponse.
 */
class PurchaseListener(private val owner: BillingManager) :
    PurchasesUpdatedListener,
    SkuDetailsResponseListener,
    ProductDetailsResponseListener,
    PurchasesResponseListener,
    PurchaseHistoryResponseListener {

    /**
     * Only the SKU half of each row is filled; the product-details path fills the other half.
     */
    override fun onSkuDetailsResponse(result: BillingResult, details: MutableList<SkuDetails>?) {
        with(owner) {
            val runnable = when {
                result.isSuccess() -> {
                    // Maps the config items, not the returned details, so the row count equals the
                    // item count and follows config order; for example, three items and two
                    // returned SKUs give three rows, one of them with null details.
                    val items = subsConfig.items.map { item ->
                        val skuDetails = details?.firstOrNull {
                            it.sku == item.sku
                        }
                        SubsRow(skuDetails, null)
                    }
                    DetailsRunnable(this, ArrayList(items))
                }
                else -> SubsActionRunnable(this)
            }
            (activity ?: return).runOnUiThread(runnable)
        }
    }

    /**
     * Works like the SKU path, but fills only the product-details half of each row, matching
     * productId against the configured sku.
     */
    override fun onProductDetailsResponse(
        result: BillingResult,
        productDetails: MutableList<ProductDetails>
    ) {
        with(owner) {
            val runnable = when {
                result.isSuccess() -> {
                    val items = subsConfig.items.map { item ->
                        val productDetails = productDetails.firstOrNull {
                            it.productId == item.sku
                        }
                        SubsRow(null, productDetails)
                    }
                    DetailsRunnable(this, ArrayList(items))
                }
                else -> SubsActionRunnable(this)
            }
            (activity ?: return).runOnUiThread(runnable)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) =
        onPurchasesResponse(billingResult, purchases)

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) =
        onPurchasesResponse(billingResult, purchases)

    /**
     * Only the first purchase is used; when the list is null or empty, a success returns in either
     * branch without telling the activity. The configured item whose sku equals the purchase key
     * decides the branch: type SUBS goes through acknowledgement, and anything else, including a
     * key with no matching item, is verified as an in-app purchase.
     */
    fun onPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        with(owner) {
            val purchase = purchases?.firstOrNull()
            when {
                billingResult.isSuccess() -> {
                    val sku = purchase?.purchaseKey()
                    val item = subsConfig.items.firstOrNull { it.sku == sku }
                    if (item?.type == BillingClient.ProductType.SUBS) {
                        purchase ?: return
                        activity?.showLoading()
                        // A pending purchase is reported as a failure, with its state in the
                        // message, and is neither acknowledged nor verified.
                        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                            activity?.onPurchaseFailed(
                                purchase, "purchaseState = ${purchase.purchaseState}"
                            )
                            return
                        }
                        when {
                            // An acknowledged subscription goes straight to server verification;
                            // an unacknowledged one is acknowledged first, and AcknowledgeCallback
                            // receives the result.
                            purchase.isAcknowledged -> verifyPurchase(purchase)
                            else -> {
                                val params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()
                                billingClient.acknowledgePurchase(
                                    params,
                                    AcknowledgeCallback(
                                        this,
                                        purchase
                                    )
                                )
                            }
                        }
                        return
                    } else {
                        purchase ?: return
                        // Without an activity or an API, this branch returns silently, before
                        // loading is shown.
                        val api = (activity ?: return).getApi() ?: return
                        activity?.showLoading()
                        // On server success this callback consumes the purchase; on failure it
                        // reports onPurchaseError.
                        val callback = PurchaseVerifyCallback(this, purchase)
                        // Without a product key the purchase cannot be verified by the server
                        val skuId = purchase.purchaseKey() ?: run {
                            callback.onFailure("purchaseKey = null")
                            return
                        }
                        val token = purchase.purchaseToken
                        // The stored appsflyer_id is sent with the verification; a missing or null
                        // value falls back to an empty string.
                        val api2 = MMKV.defaultMMKV().getString("appsflyer_id", "")
                            ?: ""
                        val deviceId = DeviceInfo.get()
                        // The call runs asynchronously, and VerifyResponse routes its outcome to
                        // the callback.
                        api.verifyInAppPurchase(skuId, token, "INITIAL_VERIFY", api2, deviceId, "singup")
                            .enqueue(VerifyResponse(callback))
                    }
                }
                // A cancel is logged and handed to the page. The key falls back to activity.lastRow
                // when the result carries no purchase, and the payload reads "key#first#second"
                // from plan().
                billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                    val activity = activity ?: return
                    billingResult.failureMessage()
                    val value = purchase?.purchaseKey()
                        ?: activity.lastRow?.purchaseKey()
                    Analytics.logEvent2(
                        "subs_buy_cancel",
                        "$value#${activity.plan().first}#${activity.plan().second}"
                    )
                    // The activity is told of the cancel after the event is logged; purchase may
                    // be null here.
                    activity.onPurchaseCancelled(purchase)
                }
                // An already-owned item triggers a fresh query of the owned purchases of the page's
                // product type. A new listener on the same owner answers it, so the owned purchase
                // passes through onPurchasesResponse again.
                billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    Looper.getMainLooper().thread == Thread.currentThread()
                    val listener = PurchaseListener(this)
                    val client = billingClient
                    // The product type comes from the first configured item and defaults to INAPP
                    // when the list is empty.
                    val type = subsConfig.items.firstOrNull()?.type ?: BillingClient.ProductType.INAPP
                    // Clients with the product-details feature take QueryPurchasesParams; others
                    // use the older overload that takes a type string.
                    if (client.isSubscriptionSupported()) {
                        val queryParams = QueryPurchasesParams.newBuilder()
                            .setProductType(type).build()
                        client.queryPurchasesAsync(queryParams, listener)
                    } else {
                        client.queryPurchasesAsync(type, listener)
                    }
                }
                else -> activity?.onPurchaseFailed(purchase, billingResult.failureMessage())
            }
        }
    }

    /**
     * Consumes every purchase in a successful history response, using a listener that ignores each
     * result; a failed result or a null list does nothing.
     */
    override fun onPurchaseHistoryResponse(
        billingResult: BillingResult,
        purchaseList: MutableList<PurchaseHistoryRecord>?
    ) {
        with(owner) {
            when {
                billingResult.isSuccess() -> {
                    purchaseList?.forEach { item ->
                        billingClient.consumeAsync(
                            ConsumeParams.newBuilder().setPurchaseToken(item.purchaseToken).build(),
                            object : ConsumeResponseListener {
                                override fun onConsumeResponse(
                                    result: BillingResult,
                                    purchaseToken: String
                                ) = Unit
                            }
                        )
                    }
                }
            }
        }
    }

}
