package utils

import org.junit.Assert.assertEquals
import org.junit.Test

class LaunchHelperTest {

    @Test
    fun formatsWholeSecondsAsMinutesAndSeconds() {
        assertEquals("00:00", 0.formatDuration())
        assertEquals("01:23", 83.formatDuration())
        // Minutes are not folded into hours.
        assertEquals("61:01", 3661.formatDuration())
    }

    @Test
    fun putIfNotNullLeavesOutUnknownValues() {
        val params = HashMap<String, String>()
        LaunchHelper.putIfNotNull(params, "type", "cover")
        LaunchHelper.putIfNotNull(params, "login", null)
        assertEquals(mapOf("type" to "cover"), params)
    }
}
