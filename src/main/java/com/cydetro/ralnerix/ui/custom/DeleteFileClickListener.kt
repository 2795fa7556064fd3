/*
 * Click handler that deletes the item's file through RecordingStore and, inside
 * CustomVoiceActivity, refreshes its voice layout.
 */
package com.cydetro.ralnerix.ui.custom

import android.content.Context
import android.view.View
import storage.RecordingStore

class DeleteFileClickListener(
    private val fileItem: FileItemView,
    private val context: Context
) : (View) -> Unit {

    override fun invoke(viewClicked: View) {
        // An item without a file makes the click a no-op.
        val file = fileItem.file ?: return

        RecordingStore.delete(file)
        val activity = context as? CustomVoiceActivity
        activity?.run {
            voiceLayout.value?.refresh()
        }
    }
}
