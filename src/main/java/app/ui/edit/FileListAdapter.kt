/*
 * Shows each recording File as a FileItemView numbered by position + 1, with a title and a
 * subtitle made of duration plus size in decimal megabytes. For files named with the "audio-"
 * prefix, the size alone is shown first. Their duration is then read from media metadata on the IO
 * dispatcher and written back on Main. Other files get a duration estimated from their byte
 * length. Item diffing is delegated to FileDiffCallback.
 */
package app.ui.edit

import common.CoverViewHolder
import views.getString
import utils.launchSafely
import utils.formatDuration
import android.media.MediaMetadataRetriever
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ListAdapter
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.custom.FileItemView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * audio recording file list adapter
 */
class FileListAdapter : ListAdapter<File, CoverViewHolder>(FileDiffCallback()) {

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val fileItemView = holder.itemView as FileItemView
        val file = getItem(position)

        // record the file on the item view
        fileItemView.file = file

        val fileName = file.name
        // The "audio-" prefix separates imported files from recordings, matching the audioType
        // choice in CustomVoiceViewModel.
        val isAudio = fileName.startsWith("audio-")

        val titleView = fileItemView.titleText
        val subtitleView = fileItemView.sizeText

        if (isAudio) {
            titleView.text = String.format("%s %d", fileItemView.getString(R.string.audio_file), position + 1)
            // For example, 2,500,000 bytes gives "2.50MB". This size-only text stays if the
            // metadata cannot be read.
            subtitleView.text = String.format("%.2fMB", file.length() / (1000 * 1000f))

            fileItemView.lifecycleScope.launchSafely {
                withContext(Dispatchers.IO) {
                    val mmr = MediaMetadataRetriever()
                    try {
                        mmr.setDataSource(file.absolutePath)
                        // A missing duration key yields 0; a non-numeric value throws and is
                        // swallowed by the catch below.
                        val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0
                        val seconds = duration / 1000
                        val durationStr = seconds.toInt().formatDuration()
                        withContext(Dispatchers.Main) {
                            val size = String.format("%.2fMB", file.length() / (1000 * 1000f))
                            // A view reused for another file meanwhile keeps that file's text.
                            if (fileItemView.file == file) subtitleView.text = "$durationStr $size"
                        }
                    } catch (e: Exception) {
                        // the subtitle keeps only the size when the file cannot be read
                    } finally {
                        mmr.release()
                    }
                }
            }
        }
        else {
            titleView.text = String.format("%s %d", fileItemView.getString(R.string.audio_record), position + 1)
            val size = file.length() / (1000 * 1000f)
            // duration in milliseconds at 32000 bytes per second
            val duration = file.length() / (32 * 1000) * 1000
            // Integer division drops partial seconds: 100,000 bytes gives 100000 / 32000 = 3, so
            // 3000 ms and 3 seconds.
            val durationStr = (duration / 1000).toInt().formatDuration()
            subtitleView.text = "$durationStr ${String.format("%.2fMB", size)}"
        }
    }

    /**
     * Views are created in code with no inflated layout, and viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
        val view = FileItemView(parent.context)
        return CoverViewHolder(view)
    }
}
