package com.cydetro.ralnerix.ui.separation.play.export

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import files.uriForFile
import kotlinx.coroutines.CoroutineScope

// Exports the separated tracks in the selected format and offers them to the system share sheet.
class ShareExportedFiles(
    private val formatLayout: ExportFormatLayout,
) {
    /**
     * The progress dialog spans the whole export. Both the empty result and errors caught below
     * still reach the dismiss at the end.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        formatLayout.progressDialog.show()
        // With no selection, the export falls back to M4A.
        val format = formatLayout.selectionState.selected() ?: ExportFormatLayout.AudioFormat.M4A
        val exportedFiles = try {
            when (format) {
                ExportFormatLayout.AudioFormat.MP3 -> formatLayout.playViewModel.exportMp3Files(coroutineScope)
                ExportFormatLayout.AudioFormat.M4A -> formatLayout.playViewModel.exportM4aFiles()
            }
        } catch (e: Throwable) {
            // A failed or cancelled export closes the dialog too.
            formatLayout.progressDialog.dismiss()
            throw e
        }
        val context = formatLayout.context
        // If the export produced no files, nothing is shared and the dialog just closes.
        if (exportedFiles.isNotEmpty()) {
            try {
                val audioFileUri = ArrayList<Uri>(exportedFiles.size)
                exportedFiles.forEach {
                    audioFileUri.add(uriForFile(context, it))
                }
                val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                    type = "audio/*"
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(audioFileUri))
                }
                val chooser = Intent.createChooser(
                    shareIntent,
                    "Share multiple files via"
                )
                // Lists every activity that can receive the shared files, so each one gets read
                // access before the chooser opens.
                val resInfoList = context.packageManager.queryIntentActivities(
                    shareIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                // Every possible share target needs read access to the exported files.
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    audioFileUri.forEach { uri ->
                        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                }
                (context as? Activity)?.startActivity(chooser)
            } catch (e: Exception) {
                // Any failure while building or launching the share is logged rather than
                // rethrown.
                Analytics.logEvent2("share_files_error", e.toString())
            }
        }
        formatLayout.progressDialog.dismiss()
    }
}
