/*
 * The files page of the custom-voice flow. It lists RecordingStore's audio files and offers
 * recording through the activity's upload launcher. Importing starts by asking the activity's
 * permission launcher for audio read access. It moves to the edit step only when at least one file
 * exists, and refresh fills the list once when the page is built.
 */
package com.cydetro.ralnerix.ui.custom

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import app.ui.edit.CustomVoiceStep
import app.ui.edit.FileListAdapter
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.custom.record.RecordActivity
import storage.RecordingStore
import views.dp
import views.recyclerView
import views.setMargins

/** The files page: the recordings and imported files, more of either, then on to the edit page. */
class CustomVoiceLayout(context: Context) : StepLayout(context) {

    private val adapter = FileListAdapter()

    init {
        title(R.string.custom_files_title)
        recyclerView {
            setMargins(16.dp, 16.dp, 16.dp)
            adapter = this@CustomVoiceLayout.adapter
        }
        button(R.string.custom_record) {
            activity.uploadLauncher.launch(Intent(context, RecordActivity::class.java))
        }
        button(R.string.custom_import) {
            // Android 13 (API 33) split media permissions, so newer versions ask for
            // READ_MEDIA_AUDIO and older ones for READ_EXTERNAL_STORAGE.
            activity.permissionLauncher.launch(
                if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO
                else Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
        button(R.string.custom_next) {
            // With no files, the tap does nothing.
            if (RecordingStore.audioFiles.isNotEmpty()) activity.viewModel.guideState.value = CustomVoiceStep.EDIT
        }
        refresh()
    }

    /** Reloads the list from the recording directory. */
    fun refresh() = adapter.submitList(RecordingStore.audioFiles)

    /**
     * Resetting only reloads the list; the page holds no other state.
     */
    fun reset() = refresh()
}
