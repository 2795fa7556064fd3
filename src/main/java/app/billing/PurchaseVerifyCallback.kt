package app.billing

import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase

/**
 * The purchase is consumed only after server verification succeeds; failures go to onPurchaseError.
 */
class PurchaseVerifyCallback(private val owner: BillingManager, private val purchase: Purchase) :
    VerifyCallback {

    override fun onSuccess() {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        owner.billingClient.consumeAsync(params, ConsumeCallback(owner, purchase))
    }

    override fun onFailure(message: String) {
        owner.activity?.onPurchaseError(purchase, message)
    }

}
