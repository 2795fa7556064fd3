package app.alipay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Pays a signed order through the Alipay SDK; true when Alipay reports the payment done. */
class AliPayContract : ActivityResultContract<String, Boolean>() {
    override fun createIntent(context: Context, input: String): Intent =
        Intent(context, AliPaySdkActivity::class.java).putExtra(AliPaySdkActivity.ORDER_INFO, input)

    override fun parseResult(resultCode: Int, intent: Intent?) = resultCode == Activity.RESULT_OK
}

/** The step around the SDK's pay call, which blocks until the user leaves Alipay. */
class AliPaySdkActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderInfo = intent.getStringExtra(ORDER_INFO).orEmpty()
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { PayTask(this@AliPaySdkActivity).payV2(orderInfo, true) }
            // 9000: paid. Anything else (6001 cancelled, 4000 failed, ...) is not.
            setResult(if (result["resultStatus"] == "9000") RESULT_OK else RESULT_CANCELED)
            finish()
        }
    }

    companion object {
        const val ORDER_INFO = "order_info"
    }
}
