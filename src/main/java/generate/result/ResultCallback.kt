/*
 * Routes activity results for the generation result screen. A permission result (type 0) resumes a
 * pending save, and any other result goes to the activity's handleActivityResult. awaitingSave is
 * cleared before sharing, so a repeated grant cannot save twice.
 */
package generate.result

import android.Manifest
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.cydetro.ralnerix.ui.generate.GenerationResultActivity
import utils.hasPermission
import utils.LaunchHelper

// type 0：存储权限请求结果；其他：页面返回结果
internal class ResultCallback<T>(val activity: GenerationResultActivity, val type: Int) : ActivityResultCallback<T> {
    override fun onActivityResult(result: T) {
        when (type) {
            0 -> {
                val granted = result as Boolean
                val viewModel = activity.viewModel
                // A denial, or a grant with no save pending, ends here and leaves awaitingSave
                // unchanged.
                if (!granted || !viewModel.awaitingSave) return
                activity.viewModel.awaitingSave = false
                val hasPermission = activity.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                // From API 29 the write permission is not checked. Below that, if it is missing,
                // the request is launched again.
                if (Build.VERSION.SDK_INT >= 29 || hasPermission)
                    activity.viewModel.shareVideo(activity) { file ->
                        LaunchHelper.launch(activity) {
                            saveAndClose(activity, file)
                        }
                    }
                else activity.permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            else -> GenerationResultActivity.handleActivityResult(activity, result as ActivityResult)
        }
    }
}
