/*
 * Turns the billing client's connection outcome into one of two callbacks: a successful setup runs
 * onConnected, while a failed setup or a later service disconnect runs onDisconnected.
 */
package app.billing

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

class BillingSetupCallback(
    private val onConnected: () -> Unit,
    private val onDisconnected: () -> Unit
) : BillingClientStateListener {

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.isSuccess()) {
            onConnected()
        } else {
            onDisconnected()
        }
    }

    override fun onBillingServiceDisconnected() {
        onDisconnected()
    }

}
