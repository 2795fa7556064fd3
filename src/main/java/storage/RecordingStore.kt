package storage

import com.cydetro.common.ContextProvider
import java.io.File

/**
 * The directory holding a custom voice's recordings and imported audio until they are uploaded
 * or discarded.
 */
object RecordingStore {

    val dir: String
        get() = File(ContextProvider.appContext!!.filesDir, "record").apply { mkdirs() }.absolutePath

    /**
     * The audio files of the directory, oldest first.
     */
    val audioFiles: List<File>
        get() = File(dir).listFiles()?.filter { it.isFile }?.sortedBy { it.lastModified() } ?: emptyList()

    // Bytes under f, counting every file below a directory.
    fun sizeOf(f: File): Long = f.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    fun delete(f: File) {
        f.deleteRecursively()
    }
}
