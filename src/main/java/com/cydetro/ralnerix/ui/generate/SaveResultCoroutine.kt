/*
 * Saves the file through FileUtils, marks the share helper as saving, then shows a saved toast on
 * the main thread.
 */
package com.cydetro.ralnerix.ui.generate

import android.content.Context
import com.cydetro.ralnerix.R
import com.cydetro.common.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import files.FileUtils
import java.io.File

internal suspend fun saveResult(
    context: Context,
    file: File,
    layout: GenerationResultLayout
) {
    FileUtils.saveFile(context, file)
    layout.shareHelper.isSaving = true
    // withContext suspends until the toast call finishes, so the function returns only after the
    // toast is shown.
    withContext(Dispatchers.Main) {
        ToastUtils.show(layout, R.string.saved)
    }
}
