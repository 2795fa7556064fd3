package util

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveDataUtilsTest {

    @Test
    fun setsAtOnceOnMainAndPostsFromOtherThreads() {
        val liveData = MutableLiveData(0)
        liveData.updateValue(1)
        assertEquals(1, liveData.value)

        // setValue off the main thread would throw; the value arrives when main runs the post.
        val worker = Thread { LiveDataUtils.update(liveData, 2) }
        worker.start()
        worker.join()
        assertEquals(1, liveData.value)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, liveData.value)
    }
}
