package app.billing

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnpaidBillingTest {
    private val updates = mutableListOf<Pair<Int, List<Purchase>?>>()
    private val client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
        .setListener { result, purchases -> updates += result.responseCode to purchases }
        .build()

    @After
    fun forget() = BillingClient.clearTestPurchases()

    private fun owned(): List<Purchase> {
        var owned: List<Purchase> = emptyList()
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { _, list -> owned = list }
        shadowOf(Looper.getMainLooper()).idle()
        return owned
    }

    @Test
    fun nothingIsOwnedOrBoughtWithoutATestPurchase() {
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) = Unit
            override fun onBillingServiceDisconnected() = Unit
        })
        var details: List<ProductDetails> = emptyList()
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId("0_week_all_6.99_240328_su").setProductType(BillingClient.ProductType.SUBS).build()
        client.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        ) { _, list -> details = list }
        shadowOf(Looper.getMainLooper()).idle()
        val phase = details.single().subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0]
        assertEquals("$6.99" to "P1W", phase.formattedPrice to phase.billingPeriod)
        assertEquals(emptyList<Purchase>(), owned())

        val flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(
            listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details[0]).build())
        ).build()
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        client.launchBillingFlow(activity, flow)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BillingResponseCode.USER_CANCELED to null, updates.single())

        val bought = Purchase("""{"productId":"0_week_all_6.99_240328_su","purchaseToken":"t1"}""", "")
        BillingClient.addTestPurchase(bought)
        client.launchBillingFlow(activity, flow)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BillingResponseCode.OK to listOf(bought), updates.last())
        assertEquals(listOf(bought), owned())
    }
}
