package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

fun BillingResult.isSuccess() = responseCode == BillingClient.BillingResponseCode.OK

fun BillingResult.failureMessage() = "Failed_$responseCode"

fun BillingClient.isSubscriptionSupported() = isFeatureSupported().isSuccess()

/**
 * Runs connected at once when ready; otherwise it connects first and reports the outcome through
 * these callbacks.
 */
fun BillingClient.whenConnected(connected: () -> Unit, disconnected: () -> Unit) {
    when {
        isReady -> connected()
        else -> startConnection(BillingSetupCallback(connected, disconnected))
    }
}
