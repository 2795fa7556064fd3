package com.cydetro.ralnerix.ui.custom

import android.content.Context
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia

class LaunchPickerClickListener(
    private val context: Context
) : (View) -> Unit {

    /**
     * This does nothing unless the host is CustomVoiceActivity. Otherwise it launches that
     * activity's avatarLauncher with an image-only request.
     */
    override fun invoke(viewClicked: View) {
        val activity = context as? CustomVoiceActivity
        if (activity == null) {
            return
        }
        val request = PickVisualMediaRequest(PickVisualMedia.ImageOnly)
        activity.avatarLauncher.launch(request)
    }
}
