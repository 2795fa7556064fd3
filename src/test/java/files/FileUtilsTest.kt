package files

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import com.cydetro.common.ContextProvider
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {

    // Names and sizes the picked "song", as a document provider does; any other Uri is missing.
    class PickedFiles : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            if (uri.lastPathSegment == "song") MatrixCursor(p).apply {
                addRow(p!!.map { if (it == OpenableColumns.SIZE) BYTES.size else "song.mp3" })
            } else null
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = throw FileNotFoundException("$uri")
        override fun getType(uri: Uri) = "audio/mpeg"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()
    private val song = Uri.parse("content://picked/song")

    @Before
    fun setUp() {
        ContextProvider.appContext = app
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked")
        shadowOf(app.contentResolver).registerInputStream(song, ByteArrayInputStream(BYTES))
    }

    @Test
    fun copiesAPickedUriUnderTheGivenPrefix() {
        val dir = File(app.filesDir, "record")
        val copy = FileUtils.saveFile(song, "audio", dir.absolutePath)!!
        assertEquals(dir, copy.parentFile)
        assertTrue(copy.name, copy.name.matches(Regex("audio-\\d+\\.mp3")))
        assertArrayEquals(BYTES, copy.readBytes())
        assertEquals(2500L, FileUtils.getFileSize(song))
        assertEquals("song.mp3", FileUtils.getName(app, song))
    }

    @Test
    fun anUnreadableUriGivesNothing() {
        val missing = Uri.parse("content://picked/missing")
        assertNull(FileUtils.saveFile(missing, "separation", null))
        assertEquals(0L, FileUtils.getFileSize(missing))
        // No partial copy is left in the cache.
        assertTrue(app.cacheDir.listFiles()!!.none { it.name.startsWith("separation-") })
    }

    companion object {
        val BYTES = ByteArray(2500) { it.toByte() }
    }
}
