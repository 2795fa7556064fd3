package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.tencent.mmkv.MMKV
import device.DeviceInfo
import java.lang.ref.WeakReference

class BillingManager(
    _activity: SubsActivity,
    val subsConfig: SubsConfig
) {

    /**
     * Held weakly so the manager does not keep a finished activity alive; every use must handle
     * null.
     */
    private val activityRef = WeakReference(_activity)

    val activity: SubsActivity?
        get() = activityRef.get()

    fun verifyPurchase(purchase: Purchase?) {
        with(activity ?: return) {
            val api = getApi() ?: return
            val callback = object : VerifyCallback {
                override fun onSuccess() {
                    activity?.onPurchaseSuccess(purchase)
                }

                override fun onFailure(message: String) {
                    activity?.onPurchaseFailed(purchase, message)
                }
            }
            val skuId = purchase?.skus?.firstOrNull()
            val token = purchase?.purchaseToken
            // Without a SKU or token the server call cannot be made, so the purchase fails.
            if (skuId == null || token == null) {
                callback.onFailure("sku/token null")
                return
            }
            val api2 = MMKV.defaultMMKV().getString("appsflyer_id", "") ?: ""
            val deviceId = DeviceInfo.get()
            api.verifyPurchase(skuId, token, "INITIAL_VERIFY", api2, deviceId, "singup")
                .enqueue(VerifyResponse(callback))
        }
    }

    /**
     * Built from the application context, so the client holds no activity; the manager is made in
     * the activity's onCreate, when that context exists. Responses go to a
     * PurchaseListener bound to this manager, and pending one-time purchases are allowed.
     */
    val billingClient = BillingClient.newBuilder(_activity.applicationContext)
        .setListener(PurchaseListener(this))
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        )
        .build()

}
