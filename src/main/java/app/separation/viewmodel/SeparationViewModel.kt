/*
 * Holds the input for one separation request, either a link or a file URI, and exposes its
 * UploadState. separateByLink and separateByFile each call the API through NetworkCall. On success
 * they set SUCCESS, bump a counter in MMKV and insert the returned data into the separation DAO.
 * On failure, generateFailed shows a toast and returns the state to IDLE.
 */
package app.separation.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ralnerix.api.ApiRepositoryHolder
import app.ralnerix.api.ProgressRequestBody
import app.ralnerix.api.NetworkCall
import model.UploadState
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.common.ToastUtils
import com.tencent.mmkv.MMKV
import util.AppConstants
import files.FileUtils
import device.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * MMKV key counting successful separations across app runs.
 */
private const val SEPARATION_COUNT_KEY = "separation_count"

class SeparationViewModel : ViewModel() {
    // 0: separate by link, 1: separate by file
    var stage = initialStage
    /**
     * Starts IDLE, becomes SUCCESS after a successful request and goes back to IDLE on failure.
     */
    val state = MutableLiveData<UploadState>(UploadState.IDLE)
    var link: String? = null
    var fileUri: Uri? = null

    suspend fun separateByFile(mode: String) {
        // Form fields sent with every file upload: the chosen mode, the key, and the device model
        // and IMEI.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            addFormDataPart("separationService", mode)
            addFormDataPart("keyfrom", AppConstants.KEY_FROM)
            addFormDataPart("model", DeviceInfo.getModel())
            addFormDataPart("imei", DeviceInfo.getImei())
        }

        // If fileUri is null or cannot be turned into a file, this returns before any request,
        // reporting the failure so the progress dialog closes.
        val audioFile =
            fileUri?.let { FileUtils.saveFile(it, "separation", null) } ?: return generateFailed(null)

        // The upload reports its progress through a SeparationUploadProgress tied to this view
        // model.
        builder.addFormDataPart("audio", audioFile.name, ProgressRequestBody(0, audioFile, SeparationUploadProgress(this)))
        val response = NetworkCall.execute {
            ApiRepositoryHolder.api.requestSeparation(builder.build())
        }

        if (response.isSuccess()) {
            // MutableLiveData.setValue must run on the main thread, so these suspend functions
            // must be called from a main-thread context.
            state.value = UploadState.SUCCESS

            MMKV.defaultMMKV().run {
                // Read-then-write increment: the first success stores 1 from the default 0, and a
                // stored 4 becomes 5.
                val count = getInt(SEPARATION_COUNT_KEY, 0)
                putInt(SEPARATION_COUNT_KEY, count + 1)
            }
            RalneRixDatabase.instance.separationDao()
                .insert(response.data)
        } else {
            generateFailed(response.message)
        }
    }

    suspend fun separateByLink(mode: String) {
        val response = NetworkCall.execute {
            // A null link is sent as an empty string rather than skipping the request.
            ApiRepositoryHolder.api.requestSeparationByUrl(link ?: "", mode)
        }
        if (response.isSuccess()) {
            state.value = UploadState.SUCCESS

            MMKV.defaultMMKV().run {
                val count = getInt(SEPARATION_COUNT_KEY, 0)
                putInt(SEPARATION_COUNT_KEY, count + 1)
            }
            RalneRixDatabase.instance.separationDao()
                .insert(response.data)
        } else {
            generateFailed(response.message)
        }
    }

    suspend fun generateFailed(message: String?) {
        // The toast is shown on the main dispatcher. A blank or null message falls back to the
        // generic failure text.
        withContext(Dispatchers.Main) {
            if (message.isNullOrBlank()) {
                ToastUtils.show(R.string.failed_to_separate)
            } else {
                ToastUtils.show(message)
            }
        }
        // The state is reset only after the toast returns, which lets the upload UI leave its busy
        // state.
        state.value = UploadState.IDLE
    }

    companion object {
        /**
         * Stage 0 means separating by link, which GenerateSeparationJob checks for.
         */
        const val initialStage = 0
    }
}
