package api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.ResponseBody
import java.io.File

sealed class DownloadState {
    /** Percent of the body written so far. */
    data class Progress(val progress: Int) : DownloadState()
    object Done : DownloadState()
    data class Failed(val error: Throwable) : DownloadState()
}

/**
 * Writes a streamed download to file on the IO dispatcher, emitting Progress on each new percent
 * and then Done, or Failed.
 */
fun downloadFlow(body: ResponseBody, file: File): Flow<DownloadState> = flow {
    body.use {
        val total = it.contentLength()
        var written = 0L
        var percent = -1
        val buffer = ByteArray(8192)
        it.byteStream().use { input ->
            file.outputStream().use { output ->
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                    written += read
                    val now = if (total > 0) (written * 100 / total).toInt() else 0
                    if (now != percent) {
                        percent = now
                        emit(DownloadState.Progress(now))
                    }
                }
            }
        }
    }
    emit(DownloadState.Done)
}.catch { emit(DownloadState.Failed(it)) }.flowOn(Dispatchers.IO)
