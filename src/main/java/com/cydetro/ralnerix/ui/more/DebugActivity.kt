/*
 * Debug screen that sets payment and subscription switches held in PayManager and
 * SeparationSettings and shows their current values. Each switch has a pair of buttons that write
 * a fixed value and then call the matching refresh method. That method reads the flag back into
 * its label, so the label shows the stored value rather than the button pressed. onCreate must
 * bind all four lateinit labels before any refresh runs.
 */
package com.cydetro.ralnerix.ui.more

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.cydetro.ralnerix.R
import com.cydetro.common.ToastUtils
import core.Router
import app.alipay.PayManager
import app.billing.SeparationSettings
import views.bind

class DebugActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading any of these four before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvVip: TextView
    private lateinit var tvSKU: TextView
    private lateinit var tvServer: TextView
    private lateinit var tvSandBox: TextView

    /**
     * Writes the flag, toasts the requested value, then rereads the flag so the label shows what
     * isVip reports.
     */
    private fun applyVipOverride(enabled: Boolean) {
        // One subscription state serves both builds.
        SeparationSettings.setVip(enabled)
        ToastUtils.show("VIP $enabled")
        refreshVipText()
    }

    private fun refreshSandboxText() {
        // The label holds one fixed string for each state of the sandbox flag.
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
        // Shows the raw boolean that isVip returns.
        tvVip.text = "Vip: ${SeparationSettings.isVip()}"
    }

    /** The layout holds every id asked for, so a missing one is a bug. */
    override fun <T : View> findViewById(id: Int): T = requireNotNull(window.findViewById(id))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Router.attach(this)
        setContentView(R.layout.activity_debug)

        // Each lookup goes through the override above, so a missing id fails here with
        // IllegalArgumentException instead of returning null later.
        tvVip = findViewById(R.id.vipText)
        tvSKU = findViewById(R.id.skuText)
        tvServer = findViewById(R.id.serverText)
        tvSandBox = findViewById(R.id.sandboxText)

        // Labels are first filled only after all four fields are assigned.
        refreshVipText()
        refreshServerText()
        refreshSkuText()
        refreshSandboxText()

        // The toolbar's navigation icon only closes this activity.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<View>(R.id.vipEnableButton).bind { applyVipOverride(true) }
        findViewById<View>(R.id.vipDisableButton).bind { applyVipOverride(false) }
        // Server, SKU and sandbox buttons write fixed true or false values, so pressing the same
        // button twice leaves the flag unchanged.
        findViewById<View>(R.id.serverProdButton).bind {
            PayManager.useTestServer = false
            refreshServerText()
        }
        findViewById<View>(R.id.serverTestButton).bind {
            PayManager.useTestServer = true
            refreshServerText()
        }
        findViewById<View>(R.id.skuOneCentButton).bind {
            PayManager.useOneCentSku = true
            refreshSkuText()
        }
        findViewById<View>(R.id.skuNormalButton).bind {
            PayManager.useOneCentSku = false
            refreshSkuText()
        }
        findViewById<View>(R.id.sandboxEnableButton).bind {
            PayManager.sandboxEnabled = true
            refreshSandboxText()
        }
        findViewById<View>(R.id.sandboxDisableButton).bind {
            PayManager.sandboxEnabled = false
            refreshSandboxText()
        }
    }
}
