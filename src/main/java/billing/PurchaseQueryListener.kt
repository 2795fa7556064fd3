/*
 * Handles the reply to the purchase query on the restore path. It takes the first purchase in the
 * PURCHASED state and, on the UI thread, asks the activity's client to verify it.
 */
package billing

import app.billing.SubsActivity
import app.billing.failureMessage
import app.billing.isSuccess
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

/** Restore: an owned subscription is verified by the server again; without one the restore fails. */
class PurchaseQueryListener(private val activity: SubsActivity) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(result: BillingResult, purchases: MutableList<Purchase>) {
        val owned = purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        activity.runOnUiThread {
            if (result.isSuccess() && owned != null) {
                activity.client.verifyPurchase(owned)
            } else {
                // Reached when the query failed or nothing is in the PURCHASED state, so owned may
                // be null here.
                activity.onPurchaseFailed(owned, result.failureMessage())
            }
        }
    }
}
