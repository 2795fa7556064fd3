package app.separation.viewmodel

import app.ralnerix.api.ProgressCallback
import model.UploadState

/** Upload progress of the separation's audio; OkHttp writes on its own thread, hence postValue. */
class SeparationUploadProgress(private val viewModel: SeparationViewModel) : ProgressCallback {
    override fun onProgress(index: Int, bytesRead: Long, totalBytes: Long) {
        if (totalBytes > 0) viewModel.state.postValue(UploadState(1, (bytesRead * 100 / totalBytes).toInt()))
    }
}
