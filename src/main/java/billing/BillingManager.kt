package billing

import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.ralnerix.api.ApiRepositoryHolder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.tencent.mmkv.MMKV
import device.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Launch-time subscription check of the Play build: the owned subscriptions are asked from Play
 * and each is verified by the server; only a verified one makes the user VIP.
 */
object BillingManager {
    /** The app's one subscription state; no value until a check ends. */
    val isVip: LiveData<Boolean> get() = SubscriptionManager.subscribed

    fun connect(activity: ComponentActivity) {
        val client = BillingClient.newBuilder(activity.applicationContext)
            // Purchases are made on the paywall's own client; this one only reads what is owned.
            .setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    SubscriptionManager.setSubscribed(false)
                    return
                }
                val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                client.queryPurchasesAsync(params) { queryResult, purchases ->
                    client.endConnection()
                    val owned = purchases.takeIf { queryResult.responseCode == BillingClient.BillingResponseCode.OK }
                        .orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        SubscriptionManager.setSubscribed(owned.any { verify(it) })
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                SubscriptionManager.setSubscribed(false)
            }
        })
    }

    /** Any network or server failure counts as not verified. */
    private fun verify(purchase: Purchase): Boolean = runCatching {
        val sku = purchase.products.firstOrNull() ?: return false
        val afid = MMKV.defaultMMKV().getString("appsflyer_id", "") ?: ""
        ApiRepositoryHolder.api.verifyPurchase(sku, purchase.purchaseToken, "INITIAL_VERIFY", afid, DeviceInfo.get(), "singup")
            .execute().body()?.isSuccess() == true
    }.getOrDefault(false)
}
