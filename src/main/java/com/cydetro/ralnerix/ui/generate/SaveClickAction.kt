/*
 * Handles the save click on GenerationResultActivity: it sets awaitingSave on the view model
 * first, then either asks for storage permission or saves through shareVideo with a
 * SaveFileLambda.
 */
package com.cydetro.ralnerix.ui.generate

import android.Manifest
import android.content.Context
import android.os.Build
import android.view.View
import generate.result.SaveFileLambda
import utils.hasPermission

class SaveClickAction(private val context: Context) : (View) -> Unit {

    override fun invoke(v: View) {
        // 保存
        val activity = context as GenerationResultActivity
        activity.viewModel.awaitingSave = true
        val hasPermission = context.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The request is launched only below Android 10 when the write permission is missing;
        // otherwise saving starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasPermission) {
            activity.permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            activity.viewModel.shareVideo(context, SaveFileLambda(context))
        }
    }
}
