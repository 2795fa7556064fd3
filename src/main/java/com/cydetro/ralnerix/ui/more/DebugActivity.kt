package com.cydetro.ralnerix.ui.more

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.app.ActivityCompat
import androidx.appcompat.widget.Toolbar
import com.cydetro.ralnerix.R
import com.cydetro.common.ToastUtils
import core.Router
import app.alipay.PayManager
import app.billing.SeparationSettings
import views.bind

class DebugActivity : ComponentActivity() {

    private lateinit var tvVip: TextView
    private lateinit var tvSKU: TextView
    private lateinit var tvServer: TextView
    private lateinit var tvSandBox: TextView

    private fun applyVipOverride(enabled: Boolean) {
        // One subscription state serves both builds.
        SeparationSettings.setVip(enabled)
        ToastUtils.show("VIP $enabled")
        refreshVipText()
    }

    private fun refreshSandboxText() {
        tvSandBox.text = if (PayManager.sandboxEnabled) {
            "是否开启沙盒: 开启"
        } else {
            "是否开启沙盒: 关闭"
        }
    }

    private fun refreshServerText() {
        tvServer.text = if (PayManager.useTestServer) {
            "支付系统服务器: 测试服"
        } else {
            "支付系统服务器: 正式服"
        }
    }

    private fun refreshSkuText() {
        tvSKU.text = if (PayManager.useOneCentSku) {
            "SKU: 1分钱"
        } else {
            "SKU: 正式SKU"
        }
    }

    private fun refreshVipText() {
        tvVip.text = "Vip: ${SeparationSettings.isVip()}"
    }

    /** The layout holds every id asked for, so a missing one is a bug. */
    private fun <T : View> viewById(id: Int): T = ActivityCompat.requireViewById(this, id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Router.attach(this)
        setContentView(R.layout.activity_debug)

        tvVip = viewById(R.id.vipText)
        tvSKU = viewById(R.id.skuText)
        tvServer = viewById(R.id.serverText)
        tvSandBox = viewById(R.id.sandboxText)

        refreshVipText()
        refreshServerText()
        refreshSkuText()
        refreshSandboxText()

        viewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        viewById<View>(R.id.vipEnableButton).bind { applyVipOverride(true) }
        viewById<View>(R.id.vipDisableButton).bind { applyVipOverride(false) }
        viewById<View>(R.id.serverProdButton).bind {
            PayManager.useTestServer = false
            refreshServerText()
        }
        viewById<View>(R.id.serverTestButton).bind {
            PayManager.useTestServer = true
            refreshServerText()
        }
        viewById<View>(R.id.skuOneCentButton).bind {
            PayManager.useOneCentSku = true
            refreshSkuText()
        }
        viewById<View>(R.id.skuNormalButton).bind {
            PayManager.useOneCentSku = false
            refreshSkuText()
        }
        viewById<View>(R.id.sandboxEnableButton).bind {
            PayManager.sandboxEnabled = true
            refreshSandboxText()
        }
        viewById<View>(R.id.sandboxDisableButton).bind {
            PayManager.sandboxEnabled = false
            refreshSandboxText()
        }
    }
}
