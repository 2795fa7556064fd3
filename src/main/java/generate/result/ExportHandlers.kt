package generate.result

import app.ui.builders.LoadingDialog
import com.cydetro.common.ToastUtils
import com.cydetro.ralnerix.R
import java.io.File

// The download owns 0-50 % of the dialog's progress, the export the rest from `start` on.

internal class OnStartCallback(private val dialog: LoadingDialog, private val start: Int) : () -> Unit {
    override fun invoke() {
        dialog.message = "${dialog.context.getString(R.string.preparing_video)} $start%"
    }
}

internal class OnProgressCallback(private val dialog: LoadingDialog, private val start: Int) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        val percent = start + (progress * (100 - start)).toInt()
        dialog.message = "${dialog.context.getString(R.string.preparing_video)} $percent%"
    }
}

internal class OnSuccessCallback(
    private val onSuccess: (File) -> Unit,
    private val videoFile: File,
    private val dialog: LoadingDialog
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        onSuccess(videoFile)
    }
}

internal class OnErrorCallback(
    private val dialog: LoadingDialog,
    private val onSuccess: (File) -> Unit,
    private val videoFile: File
) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        // A partial mp4 would be taken as finished by the next prepare.
        videoFile.delete()
        showError(dialog)
    }
}

internal fun updateProgress(dialog: LoadingDialog, state: api.DownloadState.Progress) {
    dialog.message = "${dialog.context.getString(R.string.preparing_video)} ${state.progress / 2}%"
}

internal fun showError(dialog: LoadingDialog) {
    dialog.dismiss()
    ToastUtils.show(dialog.context, R.string.generate_video_failed)
}
