/*
 * Copies the first audio track of a content Uri, sample by sample and unchanged, into an MP4 file
 * in the cache directory. The work runs on IO: each sample is read into a 1 MB buffer and written
 * to the muxer with its time and flags. Progress is the sample time over the track duration,
 * posted to Main only when the whole percent changes, followed by a final 100. Any exception
 * deletes the partial file and returns null, and both native objects are released in finally.
 */
package audio

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import com.cydetro.common.ContextProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.ByteBuffer

/**
 * Copies the audio track of a picked video into the cache as an .m4a, without re-encoding.
 */
object AudioExtractor {

    /**
     * Progress (0-100) is delivered on the main thread; the result comes back on the caller's
     * dispatcher. Null when the file has no audio track or cannot be read.
     */
    suspend fun extract(uri: Uri, onProgress: (Int) -> Unit): File? {
        val context = ContextProvider.appContext ?: return null
        val out = File(context.cacheDir, "extract_${System.currentTimeMillis()}.m4a")
        return withContext(Dispatchers.IO) {
            val extractor = MediaExtractor()
            var muxer: MediaMuxer? = null
            try {
                extractor.setDataSource(context, uri, null)
                // Only the first track whose MIME type starts with audio/ is used; if there is
                // none, null is returned before any muxer or file exists.
                val track = (0 until extractor.trackCount).firstOrNull {
                    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                } ?: return@withContext null
                val format = extractor.getTrackFormat(track)
                // Without a duration, progress stays at 0 until the final 100.
                val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L
                extractor.selectTrack(track)
                muxer = MediaMuxer(out.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                val outTrack = muxer.addTrack(format)
                muxer.start()
                val buffer = ByteBuffer.allocate(1 shl 20)
                val info = MediaCodec.BufferInfo()
                var lastPercent = -1
                while (true) {
                    val size = extractor.readSampleData(buffer, 0)
                    if (size < 0) break
                    info.set(0, size, extractor.sampleTime, extractor.sampleFlags)
                    muxer.writeSampleData(outTrack, buffer, info)
                    // For example, sample time 45 000 000 µs of a 180 000 000 µs track gives 25;
                    // coerceIn keeps odd timestamps within 0..100.
                    val percent = if (durationUs > 0) (extractor.sampleTime * 100 / durationUs).toInt().coerceIn(0, 100) else 0
                    if (percent != lastPercent) {
                        lastPercent = percent
                        withContext(Dispatchers.Main) { onProgress(percent) }
                    }
                    extractor.advance()
                }
                muxer.stop()
                withContext(Dispatchers.Main) { onProgress(100) }
                out
            } catch (e: Exception) {
                out.delete()
                null
            } finally {
                // runCatching keeps a throwing muxer release from skipping extractor.release
                // below.
                runCatching { muxer?.release() }
                extractor.release()
            }
        }
    }
}
