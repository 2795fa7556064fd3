/*
 * Small helpers over the billing client: result checks, a failure text that embeds the response
 * code, a connect-then-run guard, and a subscription purchase query that answers with a
 * disconnected result when connecting fails.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams

fun BillingResult.isSuccess() = responseCode == BillingClient.BillingResponseCode.OK

/**
 * Gives, for example, "Failed_3" for response code 3; callers log it or pass it on as the failure
 * message.
 */
fun BillingResult.failureMessage() = "Failed_$responseCode"

/** Whether Play offers the product-details API; the SKU API is used otherwise. */
fun BillingClient.isSubscriptionSupported() =
    isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).isSuccess()

/**
 * Runs connected at once when the client is ready; otherwise it starts a connection, and the setup
 * callback later runs connected or disconnected.
 */
fun BillingClient.whenConnected(connected: () -> Unit, disconnected: () -> Unit) {
    when {
        isReady -> connected()
        else -> startConnection(BillingSetupCallback(connected, disconnected))
    }
}

/** The owned subscriptions, or a disconnected result when billing cannot connect. */
fun queryPurchases(client: BillingClient, listener: PurchasesResponseListener) {
    val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
    client.whenConnected({ client.queryPurchasesAsync(params, listener) }) {
        val result = BillingResult.newBuilder()
            .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build()
        listener.onQueryPurchasesResponse(result, emptyList())
    }
}
