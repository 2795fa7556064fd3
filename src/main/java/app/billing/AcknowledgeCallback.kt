package app.billing

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/** An acknowledged subscription goes on to server verification; a failed one is reported. */
class AcknowledgeCallback(private val owner: BillingManager, private val purchase: Purchase) :
    AcknowledgePurchaseResponseListener {

    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        if (result.isSuccess()) {
            owner.verifyPurchase(purchase)
        } else {
            owner.activity?.onPurchaseFailed(purchase, result.failureMessage())
        }
    }
}
