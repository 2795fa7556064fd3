package app.ui.edit

import app.ralnerix.api.ProgressCallback
import model.UploadState

internal class UploadProgressListener(
    private val progressArray: LongArray,
    private val totalBytes: Long,
    private val viewModel: CustomVoiceViewModel,
) : ProgressCallback {
    /**
     * Stores the latest byte count per file index. For example, 1.5 MB sent of 3 MB in total gives
     * 50. Called on OkHttp's thread while the body is written, so the state is posted.
     */
    override fun onProgress(index: Int, uploadedBytes: Long, totalBytes: Long) {
        progressArray[index] = uploadedBytes
        viewModel.uploadState.postValue(UploadState(
            1,
            (100 * progressArray.sum() / this.totalBytes).toInt()
        ))
    }
}
