package app.ralnerix.api

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.source
import java.io.File

/**
 * A file upload part that reports (index, bytes written, total) to callback as it is sent; index
 * tells the files of one request apart.
 */
class ProgressRequestBody(
    private val index: Int,
    private val file: File,
    private val callback: ProgressCallback?
) : RequestBody() {
    override fun contentType(): MediaType = "application/octet-stream".toMediaType()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        val buffer = Buffer()
        file.source().use { source ->
            while (true) {
                val read = source.read(buffer, 8192L)
                if (read == -1L) break
                sink.write(buffer, read)
                written += read
                callback?.onProgress(index, written, total)
            }
        }
    }
}
