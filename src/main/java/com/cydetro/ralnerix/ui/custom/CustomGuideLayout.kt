package com.cydetro.ralnerix.ui.custom

import android.content.Context
import android.content.Intent
import app.ui.edit.CustomVoiceStep
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.custom.record.RecordActivity

/** The first page: how to give the voice, by recording, by audio files or by links. */
class CustomGuideLayout(context: Context) : StepLayout(context) {
    init {
        title(R.string.custom_guide_title)
        description(R.string.custom_guide_desc)
        button(R.string.custom_record) {
            activity.uploadLauncher.launch(Intent(context, RecordActivity::class.java))
        }
        button(R.string.custom_upload_files) { activity.showUploadPage() }
        button(R.string.custom_paste_links) {
            activity.viewModel.youtubeMode = true
            activity.viewModel.guideState.value = CustomVoiceStep.PASTE
        }
    }
}
