/*
 * Holds the audio and image URIs that UploadResultCallback fills in, and sends both in one
 * multipart upload. The file copies and the form body are built on the IO dispatcher. result first
 * holds loading and then the reply from NetworkCall.execute.
 */
package uploads

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ralnerix.api.ApiRepositoryHolder
import app.ralnerix.api.NetworkCall
import com.cydetro.common.BaseModel
import device.DeviceInfo
import files.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import util.AppConstants

/** The voice a user offers: an audio file and a cover image, sent together with uploadCover. */
class UploadVoiceViewModel : ViewModel() {
    /**
     * Set by UploadResultCallback with pick index 0; a cancelled pick leaves the value unchanged.
     */
    val audioUri = MutableLiveData<Uri?>()
    val imageUri = MutableLiveData<Uri?>()
    /**
     * Null until the first upload, then loading, then the server reply.
     */
    val result = MutableLiveData<BaseModel<Any>?>()

    fun upload() {
        // With either file missing, upload returns without starting a request or changing result.
        val audio = audioUri.value ?: return
        val image = imageUri.value ?: return
        // Set before the coroutine starts, so observers see loading at once.
        result.value = BaseModel.loading()
        viewModelScope.launch {
            result.value = NetworkCall.execute {
                // Copying the picked content into files and building the body happen off the main
                // thread.
                val body = withContext(Dispatchers.IO) {
                    // The !! makes a failed copy throw here, and then no request is sent.
                    val audioFile = FileUtils.saveFile(audio, "audio", null)!!
                    val imageFile = FileUtils.saveFile(image, "image", null)!!
                    // The form carries keyfrom, imei, and the two files under parts "audio" and
                    // "image", with wildcard MIME types.
                    MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("keyfrom", AppConstants.keyFrom)
                        .addFormDataPart("imei", DeviceInfo.imei)
                        .addFormDataPart("audio", audioFile.name, audioFile.asRequestBody("audio/*".toMediaTypeOrNull()))
                        .addFormDataPart("image", imageFile.name, imageFile.asRequestBody("image/*".toMediaTypeOrNull()))
                        .build()
                }
                // Called only after the body is ready, back in the coroutine's own context.
                ApiRepositoryHolder.api.uploadCover(body)
            }
        }
    }
}
