package app.ralnerix.api

import com.cydetro.common.BaseModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException

class NetworkCallTest {
    @Test
    fun aReplyPassesThroughAndFailuresBecomeFailedModels() = runBlocking {
        val reply = NetworkCall { BaseModel(code = 0, data = "x") }
        assertTrue(reply.isSuccess())
        assertEquals("x", reply.getOrThrow())

        val failed = NetworkCall.execute<String> { throw IOException("offline") }
        assertFalse(failed.isSuccess())
        assertFalse(failed.isCancelled())
        assertEquals("offline", failed.message)

        val cancelled = NetworkCall.request<String> { throw CancellationException("left") }
        assertTrue(cancelled.isCancelled())
        assertFalse(cancelled.isSuccess())
        assertTrue(BaseModel.loading<String>().isCancelled())
    }

    @Test(expected = IllegalStateException::class)
    fun getOrThrowWithoutDataThrows() {
        BaseModel<String>(code = 0, message = "empty").getOrThrow()
    }
}
