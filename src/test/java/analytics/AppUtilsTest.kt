package analytics

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    @Test
    fun readsTheManifestVersionName() {
        assertEquals("1.0.0", AppUtils.getAppVersionName(RuntimeEnvironment.getApplication()))
    }
}
