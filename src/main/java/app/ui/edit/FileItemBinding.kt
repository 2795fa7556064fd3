/*
 * Fills a file row's label with duration and size: metadata is read in the caller's coroutine
 * context, then the text is set on the main dispatcher.
 */
package app.ui.edit

import android.media.MediaMetadataRetriever
import android.net.Uri
import utils.formatDuration
import com.cydetro.ralnerix.ui.custom.FileItemView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

// Reads the audio duration and file size, then shows them on the main thread.
suspend fun bindFileItem(
    view: FileItemView,
    file: File
) {
    val retriever = MediaMetadataRetriever()
    retriever.setDataSource(view.context, Uri.fromFile(file))
    // A missing duration key falls back to 0 milliseconds.
    val duration = retriever
        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
    retriever.release()
    // Decimal megabytes, so 2,500,000 bytes shows as 2.50MB in the label.
    val size = file.length() / 1_000_000f
    withContext(Dispatchers.Main) {
        view.durationView.text = "%s %.2fMB".format((duration / 1000).toInt().formatDuration(), size)
    }

}
