package storage

import com.cydetro.common.ContextProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecordingStoreTest {

    @Test
    fun listsFilesOldestFirstSizesAndDeletesTheDirectory() {
        ContextProvider.appContext = RuntimeEnvironment.getApplication()
        val dir = File(RecordingStore.dir)
        val newer = File(dir, "record-2.pcm").apply { writeBytes(ByteArray(300)); setLastModified(2_000_000) }
        val older = File(dir, "audio-1.mp3").apply { writeBytes(ByteArray(200)); setLastModified(1_000_000) }
        // A sub-directory is counted in the size but is no recording.
        File(dir, "avatar").apply { mkdirs(); File(this, "a.jpg").writeBytes(ByteArray(50)) }

        assertEquals(listOf(older, newer), RecordingStore.audioFiles)
        assertEquals(550L, RecordingStore.sizeOf(dir))

        RecordingStore.delete(dir)
        assertFalse(dir.exists())
        assertEquals(emptyList<File>(), RecordingStore.audioFiles)
    }
}
