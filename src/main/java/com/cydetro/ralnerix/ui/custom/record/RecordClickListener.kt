/*
 * Starts recording through the audio bar's view model when RECORD_AUDIO is granted; otherwise
 * launches the permission request, which requires the context to be a RecordActivity.
 */
package com.cydetro.ralnerix.ui.custom.record

import android.Manifest.permission.RECORD_AUDIO
import android.content.Context
import android.view.View
import utils.hasPermission

class RecordClickListener(
    private val context: Context,
    private val audioBar: AudioBar
) : (View) -> Unit {
    override fun invoke(v: View) {
        if (context.hasPermission(RECORD_AUDIO)) {
            audioBar.viewModel.startRecording()
        } else {
            (context as RecordActivity).permissionLauncher.launch(RECORD_AUDIO)
        }
    }
}
