/*
 * Handles a click on one of the result screen's action buttons. It clears the share helper's
 * sharing flag, then hands the wrapped file callback to the share helper and logs one event for
 * each action code. On Android versions before 10, a save without storage permission requests the
 * permission instead.
 */
package com.cydetro.ralnerix.ui.generate

import analytics.Analytics
import android.os.Build
import android.view.View
import android.widget.TextView
import utils.hasPermission
import java.io.File

internal class ResultActionClick(
        private val layout: GenerationResultLayout,
        private val action: Int,
        private val textView: TextView,
        private val fileCallback: (File) -> Unit
) : (View) -> Unit {
    override fun invoke(view: View) {
        layout.shareHelper.isSharing = false
        // Action 0 is the save button, matching the save event logged below, and only it goes
        // through the permission check.
        if (action == 0) {
            val context = textView.context as GenerationResultActivity
            val granted = context.hasPermission(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Before Android 10 saving needs the storage permission first
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !granted) {
                context.permissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                // Returning here skips both the share call and the analytics event for this click.
                return
            }
        }
        layout.shareHelper.shareVideo(textView.context, FileCallbackWrapper(fileCallback))

        val modelName = layout.record?.modelName
        val srcTitle = layout.record?.srcTitle
        // Codes outside 0 to 3 still reach the share call above but log nothing.
        when (action) {
            0 -> {
                Analytics.logEvent2("songDetail_save_click", modelName, srcTitle = srcTitle)
            }

            1 -> {
                Analytics.logEvent2("songDetail_fb_click", modelName, srcTitle = srcTitle)
            }

            2 -> {
                Analytics.logEvent2("songDetail_ins_click", modelName, srcTitle = srcTitle)
            }

            3 -> {
                Analytics.logEvent2("songDetail_more_click", modelName, srcTitle = srcTitle)
            }
        }
    }
}
