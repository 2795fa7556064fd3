package generate.result

import android.content.Context
import app.ralnerix.api.ApiRepositoryHolder
import api.DownloadState
import api.downloadFlow
import com.cydetro.ralnerix.room.GenerationRecord
import com.cydetro.ralnerix.ui.generate.VideoCoverViewModel
import app.ui.builders.LoadingDialog
import export.ExportListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadFlowCoroutine(
    downloadInfo: String,
    outputFile: File,
    viewModel: VideoCoverViewModel,
    context: Context,
    tempFile: File,
    record: GenerationRecord,
    listener: ExportListener,
    progressDialog: LoadingDialog
) {
    // A failed request ends like a failed download: error shown, no export.
    val response = try {
        ApiRepositoryHolder.api.downloadFile(downloadInfo)
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { showError(progressDialog) }
        return
    }
    downloadFlow(response, outputFile).collect { state ->
        when (state) {
            is DownloadState.Progress -> {
                // Dialog updates need Main, while the download may emit elsewhere.
                withContext(Dispatchers.Main) { updateProgress(progressDialog, state) }
            }
            DownloadState.Done -> {
                // Export starts only after Done, in the collector's own context, not on Main.
                viewModel.exportVideo(
                    context,
                    outputFile,
                    tempFile,
                    record,
                    listener
                )
            }
            is DownloadState.Failed -> {
                // A failure only shows the error, and no export is started.
                // The partial file goes, or the next prepare would take it as complete.
                outputFile.delete()
                withContext(Dispatchers.Main){ showError(progressDialog) }
            }
        }
    }
}
