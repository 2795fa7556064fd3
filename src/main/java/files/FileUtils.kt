package files

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.cydetro.common.ContextProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The audio formats the pickers offer.
val AUDIO_MIME_TYPES = arrayOf(
    "audio/mpeg", "audio/mp4", "audio/x-m4a", "audio/aac", "audio/wav", "audio/x-wav",
    "audio/ogg", "audio/flac"
)

object FileUtils {

    private val context: Context
        get() = ContextProvider.appContext!!

    /**
     * Copies a picked Uri into dir (the cache directory when null) as "<name>-<time>.<ext>",
     * e.g. "audio-1700000000000.mp3". Null when the Uri cannot be read. Blocking: callers are on IO.
     */
    fun saveFile(uri: Uri, name: String, dir: String?): File? {
        val resolver = context.contentResolver
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri))
            ?: getName(context, uri)?.substringAfterLast('.', "")
        val outDir = File(dir ?: context.cacheDir.absolutePath).apply { mkdirs() }
        val file = File(outDir, "$name-${System.currentTimeMillis()}" + if (ext.isNullOrEmpty()) "" else ".$ext")
        return try {
            resolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
                file
            }
        } catch (e: Exception) {
            file.delete()
            null
        }
    }

    /**
     * Adds a video file to the gallery (Movies).
     */
    suspend fun saveFile(context: Context, file: File) = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            if (Build.VERSION.SDK_INT >= 29) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            } else {
                // Below API 29 the row names its file; callers hold WRITE_EXTERNAL_STORAGE there.
                val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                put(MediaStore.MediaColumns.DATA, File(movies.apply { mkdirs() }, file.name).absolutePath)
            }
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return@withContext
        resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
    }

    /**
     * The system picker for one audio file.
     */
    fun getIntent(): Intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
        addCategory(Intent.CATEGORY_OPENABLE)
        type = "audio/*"
        putExtra(Intent.EXTRA_MIME_TYPES, AUDIO_MIME_TYPES)
    }

    // 0 when the provider reports no size.
    fun getFileSize(uri: Uri): Long = column(context, uri, OpenableColumns.SIZE)?.toLongOrNull() ?: 0L

    fun getName(context: Context, uri: Uri): String? = column(context, uri, OpenableColumns.DISPLAY_NAME)

    private fun column(context: Context, uri: Uri, name: String): String? = try {
        context.contentResolver.query(uri, arrayOf(name), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * A content Uri other apps may read once granted; see res/xml/file_paths.xml.
 */
fun uriForFile(context: Context, file: File): Uri =
    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

fun shareFile(context: Context, file: File, mimeType: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = mimeType
        putExtra(Intent.EXTRA_STREAM, uriForFile(context, file))
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(intent, null))
}
