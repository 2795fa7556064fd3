package com.cydetro.ralnerix.ui.custom

import android.content.Context
import android.view.View
import picker.PickRequests
import pickercontract.MediaPicker

class LaunchPickerClickListener(
    private val context: Context
) : (View) -> Unit {

    /**
     * This does nothing unless the host is CustomVoiceActivity. Otherwise it launches that
     * activity's permissionLauncher with a SelectedType request.
     */
    override fun invoke(viewClicked: View) {
        val uiController = context as? CustomVoiceActivity
        if (uiController == null) {
            return
        }
        val request = PickRequests.create(MediaPicker.SelectedType)
        uiController.permissionLauncher.launch(request)
    }
}
