/*
 * Tells the activity, if it still exists, that loading product details failed.
 */
package app.billing

class SubsActionRunnable(private val owner: BillingManager) : Runnable {
    override fun run() {
        owner.activity?.onLoadFailed()
    }
}
