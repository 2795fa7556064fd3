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
        val uiController = context as? CustomVoiceActivity
        if (uiController == null) {
            return
        }
        val request = PickVisualMediaRequest(PickVisualMedia.ImageOnly)
        uiController.avatarLauncher.launch(request)
    }
}
