package uploads

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import com.cydetro.ralnerix.ui.more.upload.UploadVoiceActivity

/** A picked file for the upload page: 0 is the audio, 1 the image; a cancelled pick keeps the old one. */
class UploadResultCallback(private val activity: UploadVoiceActivity, private val which: Int) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        if (result == null) return
        if (which == 0) activity.viewModel.audioUri.value = result else activity.viewModel.imageUri.value = result
    }
}
