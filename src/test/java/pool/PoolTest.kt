/*
 * Checks the pools: a SynchronizedPool of two takes two instances, refuses a third, and returns
 * them newest first, then null. A SimplePool throws IllegalStateException for an instance offered
 * twice, takes an equal but distinct one, and rejects capacity zero with IllegalArgumentException.
 */
package pool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class PoolTest {

    @Test
    fun pollReturnsTheLastOfferedFirstAndNullWhenEmpty() {
        val pool: Pool<StringBuilder> = SynchronizedPool(2)
        val first = StringBuilder("a")
        val second = StringBuilder("b")
        assertTrue(pool.offer(first))
        assertTrue(pool.offer(second))
        assertFalse(pool.offer(StringBuilder("c")))
        assertSame(second, pool.poll())
        assertSame(first, pool.poll())
        assertNull(pool.poll())
    }

    @Test(expected = IllegalStateException::class)
    fun offeringThePooledInstanceAgainThrows() {
        val pool = SimplePool<StringBuilder>(3)
        val item = StringBuilder()
        pool.offer(item)
        pool.offer(item)
    }

    @Test
    fun anEqualButDistinctInstanceIsAccepted() {
        val pool = SimplePool<String>(2)
        // Each call builds a new String, so the second offer shows that duplicates are found by
        // identity, not by equals.
        pool.offer(String(charArrayOf('x')))
        assertTrue(pool.offer(String(charArrayOf('x'))))
        assertEquals("x", pool.poll())
    }

    @Test(expected = IllegalArgumentException::class)
    fun aPoolNeedsRoom() {
        SimplePool<String>(0)
    }
}
