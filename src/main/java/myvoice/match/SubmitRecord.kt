/*
 * Builds a form from topK, the device IMEI, the key and the recorded file, and posts it to
 * findClosestTimbre. The activity then polls using the processId in the response.
 */
package myvoice.match

import com.cydetro.common.BaseModel
import app.ralnerix.api.ApiRepositoryHolder
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import device.DeviceInfo
import util.AppConstants
import java.io.File

/**
 * 提交录音，获取相似演唱者
 */
suspend fun submitRecord(topK: Int, requestType: String, audioFile: File): BaseModel<CoverClosestTimbre> {
    val multipart = MultipartBody.Builder()
        // The server reads form fields, so the body must be multipart/form-data, not mixed.
        .setType(MultipartBody.FORM)
        .addFormDataPart("topK", topK.toString())
        .addFormDataPart("imei", DeviceInfo.getImei())
        .addFormDataPart("keyfrom", AppConstants.keyFrom)
    // Each comma-separated item becomes its own requestType field, so "a,b" sends two fields.
    requestType.split(",").forEach {
        multipart.addFormDataPart("requestType", it)
    }
    val requestBody = audioFile.asRequestBody(MultipartBody.FORM)
    // The file part uses the file's own name as its filename.
    multipart.addFormDataPart("audioFile", audioFile.name, requestBody)
    return ApiRepositoryHolder.api.findClosestTimbre(multipart.build())
}
