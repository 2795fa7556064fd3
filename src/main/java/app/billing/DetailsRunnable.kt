/*
 * Hands a prepared list of subscription rows to the activity, if it still exists.
 */
package app.billing

import java.util.ArrayList

class DetailsRunnable(private val owner: BillingManager, private val details: ArrayList<SubsRow>) :
    Runnable {
    override fun run() {
        owner.activity?.onProductDetails(details)
    }
}
