/*
 * Click handler that confirms leaving. It deletes the cached avatar and RecordingStore's directory
 * and dismisses the LeaveLayout. Then it either returns CustomVoiceActivity to its GUIDE step or
 * finishes any other activity.
 */
package com.cydetro.ralnerix.ui.custom

import android.app.Activity
import android.content.Context
import android.view.View
import app.ui.edit.CustomVoiceStep
import storage.RecordingStore
import java.io.File

class LeaveConfirmClickListener(
    private val leaveLayout: LeaveLayout,
    private val context: Context
) : (View) -> Unit {

    override fun invoke(view: View) {
        val avatarFile = File(context.cacheDir, "avatar")
        RecordingStore.delete(avatarFile)

        val tempDir = File(RecordingStore.dir)
        RecordingStore.delete(tempDir)

        leaveLayout.dismiss()

        val voice = context as? CustomVoiceActivity
        if (voice != null) {
            voice.voiceLayout.value?.refresh()
            voice.viewModel.guideState.value = CustomVoiceStep.GUIDE
        } else {
            // A context that is not an Activity gets no finish call, so only the files and the
            // sheet are affected.
            val activity = context as? Activity
            activity?.finish()
        }
    }
}
