/*
 * Drives the custom voice model flow. It keeps the user's inputs (model name, YouTube links or
 * recorded files, avatar) and the asset balance, and turns them into one multipart training
 * request. upload starts doUpload in viewModelScope. doUpload may check the balance, then fetches
 * a train id, builds the form, posts it and stores the returned status in the Room train table.
 * uploadState carries progress to observers, and every failure path ends in IDLE.
 */
package app.ui.edit

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import device.DeviceInfo
import util.AppConstants
import files.FileUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import storage.RecordingStore
import application.AppContextHolder
import analytics.Analytics
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ralnerix.api.ApiRepositoryHolder
import app.ralnerix.api.NetworkCall
import app.ralnerix.api.ProgressRequestBody
import model.UploadState
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.common.ToastUtils
import java.io.File

class CustomVoiceViewModel : ViewModel() {
    var modelName: String = ""
    val uploadState = MutableLiveData(UploadState.IDLE)
    var youtubeMode = false
    /**
     * Starts with one empty link entry followed by the LinkItem.addItem entry; doUpload sends only
     * entries whose link is not blank.
     */
    val youtubeLinks = MutableLiveData(
        listOf(
            LinkItem(0),
            LinkItem.addItem,
        )
    )

    val guideState = MutableLiveData(CustomVoiceStep.GUIDE)
    var avatarUri: Uri? = null

    /**
     * Last known balance. It stays 0 until a balance request succeeds with a non-null value, and a
     * failed request leaves the previous value unchanged.
     */
    var assetBalance = 0

    init {
        viewModelScope.launch {
            checkAssetBalance()
        }
    }

    suspend fun checkAssetBalance() {
        NetworkCall.execute {
            ApiRepositoryHolder.api.getAssetBalance(
                DeviceInfo.imei,
                AppConstants.appId,
                "cover_model_train_point",
                AppConstants.keyFrom
            )
        }.let {
            val balance = it.data?.balance
            if (it.isSuccess() && balance != null) {
                assetBalance = balance
            }
        }
    }

    /**
     * Shared failure path: shows the failure toast, returns the state to IDLE and refreshes the
     * balance so a retry sees the current value.
     */
    suspend fun prepareUpload() {
        ToastUtils.show(R.string.err_voice_failure)
        uploadState.value = UploadState.IDLE
        checkAssetBalance()
    }

    private suspend fun doUpload(checkBalance: Boolean) {
        // Progress 0 is published before any network call, so observers see the upload as started
        // even during the balance check.
        uploadState.value = UploadState(1, 0)
        if (checkBalance) {
            checkAssetBalance()
            // A zero or negative balance stops here with IDLE and no toast, unlike the other
            // failures.
            if (assetBalance <= 0) {
                uploadState.value = UploadState.IDLE
                return
            }
        }

        val response = NetworkCall.execute {
            ApiRepositoryHolder.api.getTrainId()
        }
        if (!response.isSuccess()) {
            prepareUpload()
            return
        }

        val trainId = response.data?.id

        val builder = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            addFormDataPart("modelName", modelName)
            // A successful response with no id sends an empty trainId rather than aborting.
            addFormDataPart("trainId", trainId.orEmpty())
            addFormDataPart("keyfrom", AppConstants.keyFrom)
            addFormDataPart("model", DeviceInfo.model)
            addFormDataPart("imei", DeviceInfo.imei)
        }

        if (youtubeMode) {
            youtubeLinks.value?.let { list ->
                for (item in list) {
                    // Each non-blank link adds one audioType/audioUrl pair, so the two fields keep
                    // the same order and count.
                    if (item.link.isNotBlank()) {
                        builder.addFormDataPart("audioType", "YOUTUBE")
                        builder.addFormDataPart("audioUrl", item.link)
                    }
                }
            }
            // No file bytes are streamed in this mode, so progress jumps straight to 100.
            uploadState.value = UploadState(1, 100)
        } else {
            val files = RecordingStore.audioFiles
            val audioDir = RecordingStore.dir
            // Progress is measured against the size of the whole recording directory, while
            // progressArray holds one byte count per file index passed to ProgressRequestBody.
            val totalBytes = RecordingStore.sizeOf(File(audioDir))
            val progressArray = LongArray(files.size)
            val progressCallback =
                UploadProgressListener(progressArray, totalBytes, this)
            for ((i, file) in files.withIndex()) {
                val fileName = file.name
                builder.addFormDataPart(
                    "audioFile",
                    fileName,
                    ProgressRequestBody(i, file, progressCallback)
                )
                builder.addFormDataPart(
                    "audioType",
                    if (fileName.startsWith("audio-")) "FILE_SYSTEM" else "RECORDED"
                )
            }
        }
        val outDir = File(AppContextHolder.context.cacheDir.absolutePath, "avatar")
        val avatarFile = avatarUri?.let {
            FileUtils.saveFile(it, "avatar", outDir.absolutePath)
        }
        // A missing avatar URI or an avatar file that could not be saved ends the upload with IDLE
        // and no toast, even after progress was already shown.
        if (avatarFile == null || !avatarFile.exists()) {
            uploadState.value = UploadState.IDLE
            return
        }
        builder.addFormDataPart(
            "modelAvatar", avatarFile.name,
            avatarFile.asRequestBody("image/*".toMediaTypeOrNull())
        )

        Analytics.logEvent("myVoice_uploadFiles_start")
        val uploadResponse = NetworkCall.execute {
            ApiRepositoryHolder.api.trainCover(builder.build())
        }
        if (!uploadResponse.isSuccess()) {
            prepareUpload()
            Analytics.logEvent("myVoice_uploadFiles_failed")
        } else {
            val status = uploadResponse.data
            val dao = RalneRixDatabase.instance.trainDao()
            // The response data is stored as returned, before SUCCESS is published.
            dao.insert(status)

            uploadState.value = UploadState.SUCCESS
            Analytics.logEvent("myVoice_uploadFiles_success")
        }
    }

    fun upload(checkBalance: Boolean) {
        // The handler is not a suspend context, so it launches a new coroutine to run
        // prepareUpload whenever doUpload throws.
        val handler = CoroutineExceptionHandler { _, _ ->
            viewModelScope.launch {
                prepareUpload()
            }
        }

        viewModelScope.launch(handler) {
            doUpload(checkBalance)
        }
    }
}
