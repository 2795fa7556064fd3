/*
 * Opens SeparationGuideActivity for a given file through GenerationResultActivity's
 * separationLauncher, passing the file's absolute path as the "file_path" extra; any other Context
 * launches nothing.
 */
package com.cydetro.ralnerix.ui.generate

import android.content.Context
import android.content.Intent
import com.cydetro.ralnerix.ui.separation.select.SeparationGuideActivity
import java.io.File

class OpenSeparationGuideAction(
    private val context: Context
) : (File) -> Unit {

    override fun invoke(file: File) {
        val intent = Intent(context, SeparationGuideActivity::class.java)
        intent.putExtra("file_path", file.absolutePath)
        (context as? GenerationResultActivity)?.separationLauncher?.launch(intent)
    }

}
