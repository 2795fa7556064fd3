/*
 * Subscription screen built on the billing base activity. It supplies a product config and the
 * shared API, builds a VipLayoutA, and wires the layout's controls to purchase, restore and close.
 * The product list is fixed at construction by AppConfig.isDebug, while onCreate replaces the
 * config name from the "config_name" extra. When the base class delivers product details, the
 * first two entries are bound to the subscribe and try-free buttons and shown in the layout. One
 * loading dialog, created in onCreate, is shown by showLoading and dismissed by the load, purchase
 * and destroy hooks.
 */
package com.cydetro.ralnerix.ui.subscription

import analytics.Analytics
import android.graphics.Color
import android.os.Bundle
import androidx.core.view.WindowCompat
import app.ralnerix.api.RalnerixApi
import app.ralnerix.api.ApiRepositoryHolder
import app.billing.SubsActivity as BillingBaseActivity
import app.billing.SubsConfig as ProductConfig
import app.billing.SubsRow as ProductDetail
import app.billing.ProductItem
import billing.PurchaseQueryListener
import com.android.billingclient.api.Purchase
import com.cydetro.ralnerix.R
import config.AppConfig
import app.ui.builders.LoadingDialog as ImportDialog
import app.billing.queryPurchases
import views.applyInsets
import views.bindClick
import vip.ConfirmListener
import vip.RestoreListener
import vip.SubscribeListener
import billing.SubscriptionManager as SubscriptionStore
import vip.TryFreeListener

class VipGuideActivity : BillingBaseActivity() {

    /**
     * Set in onCreate. Every later access is a safe call, so callbacks that run before then touch
     * nothing.
     */
    internal var vipLayout: VipLayoutA? = null
    private var loadingDialog: ImportDialog? = null
    private val config: ProductConfig
    private val pageInfo: RalnerixApi

    init {

        // Debug and release builds use different product ids. Both use the name "vip" and version
        // "V1.0.0_a" until onCreate replaces the name.
        if (AppConfig.isDebug) {
            config = ProductConfig("vip", "V1.0.0_a", listOf(
                ProductItem("0_week_all_6.99_240328_su", "6.99"),
                ProductItem("0_year_all_39.99_240328_su", "39.99"),
            ))
        } else {
            val version_name = "V1.0.0_a"
            val config_name = "vip"
            config = ProductConfig(
                config_name, version_name, listOf(
                    ProductItem("0_week_all_6.99_240708_vm", "6.99"),
                    ProductItem("0_year_all_39.99_240708_vm", "39.99"),
                )
            )
        }
        pageInfo = ApiRepositoryHolder.api
    }

    /**
     * The dialog exists only after onCreate, so earlier calls show nothing.
     */
    override fun showLoading() {
        loadingDialog?.setMessage(R.string.checking_payment)
        loadingDialog?.show()
    }

    override fun hideLoading() {
        super.hideLoading()
        loadingDialog?.dismiss()
    }

    /**
     * Example: a one-item list gives subscribe and try-free the same product and calls only
     * showFirstSku. An empty list binds only restore and confirm.
     */
    override fun onProductDetails(productDetails: ArrayList<ProductDetail>) {
        super.onProductDetails(productDetails)
        loadingDialog?.dismiss()

        (productDetails.getOrNull(0))?.let { skuDetails ->
            vipLayout?.let {
                it.btnSubscribe?.let {
                    it.setText(R.string.minus_discount_price)
                    it.bindClick(
                        SubscribeListener(
                            this,
                            skuDetails
                        )
                    )
                }
            }
        }

        (productDetails.getOrNull(1) ?: productDetails.getOrNull(0))?.also { skuDetails ->
            vipLayout?.let {
                // Try-free uses the second product, or falls back to the first when only one
                // product exists.
                it.btnTryFree?.let {
                    it.bindClick(
                        TryFreeListener(
                            this,
                            skuDetails
                        )
                    )
                }
            }
        }

        // Binds RestoreListener and ConfirmListener to the same controls that onCreate bound to
        // lambdas.
        vipLayout?.let {
            it.tvRestore?.bindClick(
                RestoreListener(this)
            )

        }

        productDetails.getOrNull(0)?.let {
            vipLayout?.showFirstSku(it)
        }
        productDetails.getOrNull(1)?.let {
            vipLayout?.showSecondSku(it)
        }
        vipLayout?.let {
            it.btnConfirm?.bindClick(
                ConfirmListener(this)
            )
        }
    }

    override fun onPurchaseFailed(purchase: Purchase?, message: String?) {
        loadingDialog?.dismiss()
        super.onPurchaseFailed(purchase, message)

    }

    /**
     * The subscription is recorded before the dialog is dismissed and before super handles the
     * purchase.
     */
    override fun onPurchaseSuccess(purchase: Purchase?) {
        SubscriptionStore.markSubscribed()
        loadingDialog?.dismiss()
        super.onPurchaseSuccess(purchase)

    }

    override fun getApi(): RalnerixApi {
        return pageInfo
    }

    internal fun restorePurchases() {
        showLoading()
        Analytics.logEvent("subs_buyPage_restore")
        // The result goes to a PurchaseQueryListener that holds this activity. The dialog shown
        // above stays up until one of the hooks dismisses it.
        queryPurchases(client.billingClient, PurchaseQueryListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after init, so the extra only renames the config and the product list chosen there
        // is kept. A missing extra keeps "vip".
        config.name = intent.getStringExtra("config_name") ?: "vip"
        setContentView(VipLayoutA(this).also { vipLayout = it })
        loadingDialog = ImportDialog(this)
        vipLayout?.btnClose?.bindClick {
            finish()
        }
        vipLayout?.tvRestore?.bindClick {
            restorePurchases()
        }
        vipLayout?.btnConfirm?.bindClick {
            startPurchase(null)
        }
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Only left and right insets are applied, so top and bottom content can sit under the
        // transparent bars.
        vipLayout?.applyInsets(left = true, right = true)
    }

    override fun billingConfig(): ProductConfig {
        return config;
    }

    override fun onLoadFailed() {
        super.onLoadFailed()
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismissImmediately()
    }


}
