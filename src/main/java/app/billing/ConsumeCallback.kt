/*
 * Handles the answer to consuming a verified purchase: success tells the activity the purchase was
 * consumed, and failure logs an analytics event with the response code, purchase key and token.
 */
package app.billing

import analytics.Analytics
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class ConsumeCallback(private val owner: BillingManager, private val purchase: Purchase) :
    ConsumeResponseListener {

    private var consumed = false

    override fun onConsumeResponse(result: BillingResult, reason: String) {
        // The flag lets only the first response through; any later call on the same instance
        // returns at once.
        when {
            consumed -> return
            else -> consumed = true
        }
        when {
            result.isSuccess() -> {
                with(owner) {
                    activity?.onPurchaseConsumed(purchase, reason)
                }
            }
            else -> {
                Analytics.logEvent2(
                    "iap_consume_failed", result.failureMessage(), purchase.purchaseKey(),
                    purchase.purchaseToken
                )
            }
        }
    }

}
