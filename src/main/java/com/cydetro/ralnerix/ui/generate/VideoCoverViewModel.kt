/*
 * Builds a shareable MP4 for the current generation record and keeps it under the app's "share"
 * folder, so a file that is already there is handed straight to the caller. When it is not,
 * shareVideo builds one loading dialog and wraps it in four export callbacks. If the audio file is
 * missing, it shows the dialog and runs downloadFlowCoroutine through launchTask. If the audio is
 * present, it runs downloadCoroutine in viewModelScope on the main dispatcher. Both helpers
 * receive this view model, the record and those callbacks. exportVideo loads the model avatar with
 * Glide, draws it into a card bitmap when cards are enabled, and passes the audio, the output file
 * and the bitmap to VideoExporter.
 */
package com.cydetro.ralnerix.ui.generate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.GenerationRecord
import util.AppConstants
import export.ExportCallbacks
import export.VideoExporter
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException
import generate.result.downloadCoroutine
import generate.result.downloadFlowCoroutine
import generate.result.OnErrorCallback
import generate.result.OnProgressCallback
import generate.result.OnStartCallback
import generate.result.OnSuccessCallback
import generate.result.showError
import export.ExportListener
import views.dp
import utils.launchTask
import app.ui.builders.LoadingDialog

class VideoCoverViewModel : ViewModel() {

    val recordLiveData: MutableLiveData<GenerationRecord?> = MutableLiveData()
    var isActive: Boolean = false
    var isReady: Boolean = false
    var isSharing = false
    var isSaving = false
    // A save waits here while the storage permission is asked for.
    var awaitingSave = false

    fun shareVideo(context: Context, onSuccess: (File) -> Unit) {
        // With no record loaded, shareVideo returns at once and onSuccess is never called.
        val record = recordLiveData.value ?: return
        val url = record.destUrl
        // Output files are named by generationId. A second share of the same record therefore
        // finds the MP4 and skips the download and the export.
        val videoFile = File(
            context.getExternalFilesDir("share"),
            "${record.generationId}.mp4"
        )
        if (videoFile.exists()) {
            onSuccess.invoke(videoFile)
        } else {
            val audioFile = File(
                context.getExternalFilesDir("share"),
                "${record.generationId}.m4a"
            )
            val dialog = LoadingDialog(context).apply {
                setMessage(R.string.preparing_video)
            }
            // All four callbacks share this one dialog. The error callback also gets onSuccess and
            // videoFile.
            val callbacks = ExportCallbacks(OnProgressCallback(
                dialog, 50
            ), OnSuccessCallback(
                onSuccess, videoFile, dialog
            ), OnErrorCallback(
                dialog, onSuccess, videoFile
            ), OnStartCallback(
                dialog, 50
            ))
            // Only a missing audio file is downloaded. An existing one goes straight to export, so
            // a failed download deletes its partial file.
            if (!audioFile.exists()) {
                dialog.show()
                launchTask {
                    // A failed request or avatar load ends in the error toast, not a crash.
                    try {
                        downloadFlowCoroutine(url, audioFile, this@VideoCoverViewModel, context, videoFile, record, callbacks, dialog)
                    } catch (e: Exception) {
                        // Rethrowing CancellationException lets coroutine cancellation propagate
                        // instead of being reported as a failure.
                        if (e is CancellationException) throw e
                        // showError works on the dialog, so it is switched to the main thread.
                        withContext(Dispatchers.Main) { showError(dialog) }
                    }
                }
            } else {
                // The exception handler turns any uncaught failure from downloadCoroutine into the
                // error on the same dialog. Being in viewModelScope, the work is cancelled when
                // this view model is cleared.
                viewModelScope.launch(
                    CoroutineExceptionHandler { _, _ -> showError(dialog) } + Dispatchers.Main,
                    block = { downloadCoroutine(dialog, this@VideoCoverViewModel, context, audioFile, videoFile, record, callbacks) }
                )
            }
        }
    }

    fun exportVideo(
        context: Context,
        audioFile: File,
        videoFile: File,
        item: GenerationRecord,
        callbacks: ExportListener
    ) {
        val modelUrl = item.modelAvatar
        // Ask the image service for a 300px wide thumbnail
        val thumbnailUrl = "$modelUrl?x-oss-process=image/resize,w_300"
        // submit().get() blocks until the image loads and throws if it fails. Glide rejects this
        // call on the main thread, so exportVideo must run on a background thread.
        val avatarBitmap = Glide.with(context)
            .asBitmap()
            .load(thumbnailUrl)
            .submit()
            .get()
        // With video cards disabled, the downloaded avatar itself becomes the video frame.
        val videoCardBitmap = if (!AppConstants.isVideoCardEnabled) {
            avatarBitmap
        } else {
            val title = item.modelName
            val subTitle = item.srcTitle
            val videoCardBitmapView = VideoCardBitmapFactory(context).apply {
                backgroundImage.setImageBitmap(avatarBitmap)
                titleText.text = title
                subtitleText.text = subTitle
                // The width is fixed, while AT_MOST lets the card take its content height up to
                // the 800 cap. layout then sets the width and height that createBitmap reads
                // below.
                measure(
                    View.MeasureSpec.makeMeasureSpec(360.dp, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800.dp, View.MeasureSpec.AT_MOST)
                )
                layout(0, 0, measuredWidth, measuredHeight)
            }
            // Without the measure and layout above, width and height would be 0 and createBitmap
            // would throw.
            Bitmap.createBitmap(
                videoCardBitmapView.width,
                videoCardBitmapView.height,
                Bitmap.Config.ARGB_8888
            ).apply {
                val canvas = Canvas(this)
                videoCardBitmapView.draw(canvas)
            }
        }
        // exportVideo returns nothing itself; progress, success and failure reach the caller only
        // through callbacks.
        VideoExporter.export(
            audioFile,
            videoFile,
            videoCardBitmap,
            callbacks
        )
    }

}
