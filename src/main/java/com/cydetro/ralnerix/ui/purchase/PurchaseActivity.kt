/*
 * Runs a one-time in-app purchase screen on top of the shared billing activity. It supplies the
 * API object, a single-product config and a loading dialog. The dialog is shown while buying, and
 * every purchase outcome closes it before handing off to the base class. When product details
 * arrive, the first product's price is shown and the continue button is bound to buy that product.
 * The window is drawn edge to edge over a bitmap background.
 */
package com.cydetro.ralnerix.ui.purchase

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import androidx.core.view.WindowCompat
import app.ralnerix.api.RalnerixApi
import app.ralnerix.api.ApiRepositoryHolder
import app.billing.SubsActivity as BillingActivity
import app.billing.SubsConfig as BillingConfig
import app.billing.SubsRow as BillingProduct
import app.billing.ProductItem
import com.android.billingclient.api.Purchase
import com.cydetro.ralnerix.R
import util.AppConstants
import app.ui.builders.LoadingDialog as ImportDialog
import drawables.BitmapBackgroundDrawable
import listener.PurchaseClickListener
import views.ResourceUtils
import views.ViewClickBinder

class PurchaseActivity : BillingActivity() {
	lateinit var layout: PurchaseLayout
	var progressDialog: ImportDialog? = null

	/**
	 * This is checked once, when the activity is built. The two configs differ only in their
	 * product id, and both have one product of type "inapp" at 4.99.
	 */
	val config = if (AppConstants.isLegacySku) {
		BillingConfig(
			"Purchase",
			"V1.0.0_b",
			listOf(
				ProductItem("0_custom_voice_4_99_240412_all", "4.99", "inapp"),
			),
		)
	} else {
		BillingConfig(
			"Purchase",
			"V1.0.0_b",
			listOf(
				ProductItem("0_custom_voice_4_99_240708_all", "4.99", "inapp"),
			),
		)
	}
	val billing = ApiRepositoryHolder.api

	override fun getApi(): RalnerixApi = billing

	override fun billingConfig(): BillingConfig = config

	override fun showLoading() {
		progressDialog?.setMessageRes(R.string.buying)
		progressDialog?.show()
	}

	/**
	 * Each outcome callback closes the dialog first and then lets the base class carry on.
	 */
	override fun onPurchaseSuccess(purchase: Purchase?) {
		progressDialog?.dismiss()
		super.onPurchaseSuccess(purchase)
	}

	override fun onPurchaseConsumed(
		purchase: Purchase?,
		token: String?,
	) {
		progressDialog?.dismiss()
		super.onPurchaseConsumed(purchase, token)
	}

	override fun onPurchaseError(
		purchase: Purchase?,
		error: String?,
	) {
		progressDialog?.dismiss()
		super.onPurchaseError(purchase, error)
	}

	override fun onPurchaseCancelled(purchase: Purchase?) {
		progressDialog?.dismiss()
		super.onPurchaseCancelled(purchase)
	}

	/**
	 * Reads layout, so this must not run before onCreate has set it. If the list is empty, the
	 * price and the button are left as they are.
	 */
	override fun onProductDetails(details: ArrayList<BillingProduct>) {
		super.onProductDetails(details)
		val product = details.getOrNull(0) ?: return
		// Prefers the newer product details' one-time offer price, then the older SKU price. If
		// neither is present, "--" is shown.
		val price = product.productDetails?.oneTimePurchaseOfferDetails?.formattedPrice ?: product.skuDetails?.price
		layout.setPrice(price ?: "--")
		// The button is bound again, this time to the real product. Before details arrive, it uses
		// the startPurchase(null) handler set in onCreate.
		ViewClickBinder.setOnClick(layout.btnContinue, PurchaseClickListener(this, product))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		layout = PurchaseLayout(this)
		setContentView(layout)
		progressDialog = ImportDialog(this)
		ViewClickBinder.setOnClick(layout.btnContinue) {
			startPurchase(null)
		}
		val bitmap = BitmapFactory.decodeResource(this.resources, R.drawable.ic_purchase_background)
		// decodeResource returns null when the resource can't be decoded, and !! then throws here.
		val drawable = BitmapBackgroundDrawable(bitmap!!, true)
		window.setBackgroundDrawable(drawable)
		window.statusBarColor = Color.TRANSPARENT
		window.navigationBarColor = Color.TRANSPARENT
		// With the bars transparent and system-window fitting turned off, the layout draws behind
		// the status and navigation bars. The next line then pads it using the insets, with all
		// four side flags on.
		WindowCompat.setDecorFitsSystemWindows(window, false)
		ResourceUtils.applyInsets(layout, true, true, true, true)
	}

	override fun onDestroy() {
		super.onDestroy()
		// Runs after super.onDestroy. The dialog may still be null if onCreate never reached the
		// line that creates it.
		progressDialog?.release()
	}

}
