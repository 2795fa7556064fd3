/*
 * Saves the file through FileUtils on the calling context, then shows a saved toast on the main
 * thread and closes the activity.
 */
package generate.result

import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.generate.GenerationResultActivity
import com.cydetro.common.ToastUtils
import files.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveAndClose(activity: GenerationResultActivity, file: File) {
        FileUtils.saveFile(activity, file)
        // The toast and finish() wait until the save call has returned.
        withContext(Dispatchers.Main) {
            ToastUtils.showSavedToast(activity, R.string.common_toast_saved_to)
            activity.finish()
        }
}
