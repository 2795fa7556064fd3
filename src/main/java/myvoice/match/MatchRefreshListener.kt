/*
 * One callback object serves two roles, chosen by the caller through target. As the permission
 * callback it records the grant or closes the page. As a refresh listener it reloads the train
 * list in the layout's lifecycle scope. Each method casts target, so it works only with the
 * matching target type.
 */
package myvoice.match

import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.myvoice.MyVoiceLayout
import com.cydetro.common.ToastUtils
import kotlinx.coroutines.launch
import core.Router

// 同时用作权限请求回调（target 为 BaseRecordActivity）与下拉刷新监听（target 为 MyVoiceLayout）
class MatchRefreshListener(val target: Any) : ActivityResultCallback<Boolean>, SwipeRefreshLayout.OnRefreshListener {
    override fun onActivityResult(result: Boolean) {
        val activity = target as BaseRecordActivity
        if (result) {
            activity.viewModel.permissionGranted.value = true
        } else {
            // When permission is denied, a toast is shown and the page closes, so recording never
            // starts without permission.
            ToastUtils.show(activity, R.string.microphone_permission_required)
            Router.finishPage(activity)
        }
    }

    override fun onRefresh() {
        val layout = target as MyVoiceLayout
        layout.lifecycleScope.launch {
            layout.reloadTrainList()
        }
    }
}
