package b8

import org.junit.Assert.assertEquals
import org.junit.Test

class Base64AlphabetTest {

    @Test
    fun holdsTheStandardAlphabet() {
        // Index 62 and 63 tell the standard alphabet from the URL-safe one.
        assertEquals(
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/",
            String(a_2.a, Charsets.US_ASCII)
        )
    }
}
