/*
 * Runs a purchase screen on top of AliPayActivity using an AliPayLayout, with the shared page info
 * from ApiRepositoryHolder as its pay service. The layout's close, restore and confirm controls
 * finish the screen, call restorePurchase, or pass the layout's current product id to
 * PayManager.pay. The base class's check, success and failure hooks share one loading dialog:
 * handleCheckPayment shows it, and the result hooks dismiss it before finishing or showing a
 * toast.
 */
package com.cydetro.ralnerix.ui.subscription

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import androidx.core.view.WindowCompat
import app.ralnerix.api.ApiRepositoryHolder
import com.cydetro.ralnerix.R
import com.cydetro.common.ToastUtils
import core.Router
import app.ui.builders.LoadingDialog
import app.alipay.AliPayActivity
import app.alipay.PageInfo
import app.alipay.PayManager
import device.DeviceInfo
import views.bindClick

class PayGuideActivity : AliPayActivity() {

    private lateinit var vipLayout: AliPayLayout
    /**
     * Null until the first handleCheckPayment call. The result hooks use safe calls, so a result
     * that arrives with no check shown dismisses nothing.
     */
    private var loadingDialog: LoadingDialog? = null
    private val pageInfo = ApiRepositoryHolder.pageInfo

    override fun getPayService(): PageInfo {
        return pageInfo;
    }

    /**
     * Super runs first. Then the checking dialog from handleCheckPayment is removed before the
     * failure toast is shown.
     */
    override fun handlePaymentFailed() {
        super.handlePaymentFailed()
        loadingDialog?.dismissImmediately()
        ToastUtils.show(this, R.string.payment_verify_failed)
    }

    override fun handlePaymentSuccess() {
        super.handlePaymentSuccess()
        loadingDialog?.dismissImmediately()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("inner-log", "imei " + DeviceInfo.getImei())
        super.onCreate(savedInstanceState)
        (Router.inject(this))
        vipLayout = AliPayLayout(this).also {
            it.selectPlan(true)
        }
        setContentView(vipLayout)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // Lets the layout draw under the status and navigation bars, which are now transparent.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // system bars are configured through the insets controller of the layout
        WindowInsetsControllerCompat(window, vipLayout).let {
            it.hide(WindowInsetsCompat.Type.navigationBars())
            // The navigation bar stays hidden, and an edge swipe shows it only for a moment.
            it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        vipLayout.btnClose?.bindClick {
            finish()
        }
        vipLayout.tvRestore?.bindClick {
            restorePurchase()
        }
        vipLayout.btnConfirm?.bindClick {
            PayManager.pay(this@PayGuideActivity, vipLayout.currentProductId)
        }
    }

    override fun handleCheckPayment() {
        super.handleCheckPayment()
        // The dialog is created once and reused, so later checks only reset its message and show
        // it again.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.loadingLayout?.setMessage(R.string.checking_payment)
        loadingDialog?.show()
    }
}
