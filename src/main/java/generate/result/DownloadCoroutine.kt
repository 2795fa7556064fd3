/*
 * Shows the progress dialog, then runs the view model's video export on the IO dispatcher and
 * suspends until that export call returns, handing the listener straight to it.
 */
package generate.result

import android.content.Context
import com.cydetro.ralnerix.room.GenerationRecord
import com.cydetro.ralnerix.ui.generate.VideoCoverViewModel
import app.ui.builders.LoadingDialog
import export.ExportListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadCoroutine(
    progressDialog: LoadingDialog,
    viewModel: VideoCoverViewModel,
    context: Context,
    outputFile: File,
    tempFile: File,
    record: GenerationRecord,
    listener: ExportListener
) {
    progressDialog.show()
    // show() runs first on the caller's context, so the dialog is up before the export work leaves
    // that thread.
    withContext(Dispatchers.IO) {
        viewModel.exportVideo(
            context,
            outputFile,
            tempFile,
            record,
            listener
        )
    }
}
