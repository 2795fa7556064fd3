/*
 * Reports the outcome and timing of OkHttp calls tagged with an "api" header, and passes untagged
 * calls through untouched. The tag is stripped before sending. For event-track calls, ws/wss URLs
 * are rewritten to http/https and the text after the last "=" is reported as a "code" dimension.
 * After the call proceeds, EventReporter.report receives the result status, the form fields from
 * buildJsonBody and, for one api, the process fields from extractResponseData. Failures other than
 * cancellation or interruption are reported before the exception is rethrown.
 */
package app.ralnerix.api

import com.google.gson.JsonObject
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import org.json.JSONObject
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException

class ApiTraceInterceptor : Interceptor {
    sealed class CallResult(val status: String) {
        object Succeed : CallResult("Succeed")
        object Failed : CallResult("Failed")
        object Timeout : CallResult("Timeout")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var httpUrl = request.url
        var calledApi: String? = null
        // The header value is read and then removed so it is never sent on the wire; httpUrl
        // follows the rebuilt request.
        var req = if (request.header("api") != null) {
            calledApi = request.header("api")
            request.newBuilder()
                .removeHeader("api")
                .build().also { httpUrl = it.url }
        } else {
            request
        }
        // Without the tag nothing is timed or reported.
        if (calledApi == null) {
            return chain.proceed(req)
        }

        var event_id: String? = null
        val adsDimensions = LinkedHashMap<String, String>()
        if (calledApi == "event-track" || calledApi == "event-track-fb") {
            val originalHttpUrl = httpUrl.toString()
            // Takes the text after the last "=", e.g. "…?eventId=abc" gives "abc"; a URL with no
            // "=" yields the whole URL.
            event_id = originalHttpUrl.split("=").last()

            req = req.newBuilder().also {
                var aHttpUrl = originalHttpUrl
                if (aHttpUrl.startsWith("ws:", true)) {
                    aHttpUrl = "http${aHttpUrl.substring(2)}"
                } else if (aHttpUrl.startsWith("wss:", true)) {
                    aHttpUrl = "https${aHttpUrl.substring(3)}"
                }
                it.url(aHttpUrl.toHttpUrl())
            }.build()
            adsDimensions["code"] = event_id
        }

        var e: Exception = Exception()
        var response: Response? = null
        val url = req.url.toString()
        val startTime = System.currentTimeMillis()
        try {
            response = chain.proceed(req)
            val code = response.code
            // Only 101, 200 and 201 count as success; any other code, e.g. 404, is reported as
            // Failed, but the response is still returned to the caller.
            if (code == 101 || code == 200 || code == 201) {
                val data = extractResponseData(response, calledApi)
                EventReporter.report(
                    calledApi,
                    startTime,
                    CallResult.Succeed,
                    forms = buildJsonBody(req),
                    processMap = data,
                    adsDimensions = adsDimensions
                )
            } else {
                // peekBody buffers a copy of the whole body, so the caller can still read the
                // original.
                val responseStr = response.peekBody(Long.MAX_VALUE).string()
                EventReporter.report(
                    calledApi, startTime, CallResult.Failed,
                    "${code}_${url}_${responseStr}",
                    buildJsonBody(req), adsDimensions = adsDimensions
                )
            }
            // Returning here means the code below runs only when proceed or the reporting threw.
            return response
        } catch (err: Exception) {
            e = err
        }
        e.let {
            if (it is SocketTimeoutException) {
                val responseStr = response?.peekBody(Long.MAX_VALUE)?.string() ?: ""
                EventReporter.report(
                    calledApi, startTime, CallResult.Timeout,
                    "${response?.code}_${url}_${responseStr}",
                    buildJsonBody(req), adsDimensions = adsDimensions
                )
            } else if ((it is IOException && it.message == "Canceled") ||
                (it is InterruptedIOException)
            ) {
                // 不发送报警
            } else {
                val responseStr = response?.peekBody(Long.MAX_VALUE)?.string() ?: "$it"
                EventReporter.report(
                    calledApi, startTime, CallResult.Failed,
                    "${response?.code}_${url}_${responseStr}",
                    buildJsonBody(req), adsDimensions = adsDimensions
                )
            }
            // Every caught exception propagates after the optional report.
            throw it
        }
    }

    companion object {
        /**
         * Copies form fields into a JSON object, skipping EventReporter.excludedKeys; any body
         * that is not a FormBody gives an empty object.
         */
        fun buildJsonBody(request: Request): JsonObject {
            val json = JsonObject()
            val originalRequestBody = request.body
            if (originalRequestBody is FormBody) {
                for (i in 0 until originalRequestBody.size) {
                    val key = originalRequestBody.name(i)
                    val value = originalRequestBody.value(i)
                    if (key !in EventReporter.excludedKeys) {
                        json.addProperty(key, value)
                    }
                }
            }
            return json
        }

        /**
         * Returns processId and generationStatus from the response's "data" object, only for
         * "closest-timbre-status"; other apis, a missing body or a missing "data" give null.
         */
        fun extractResponseData(response: Response, calledApi: String): Map<String, String>? {
            if (calledApi != "closest-timbre-status") {
                return null
            }
            return response.body?.let { body ->
                // Read a peeked copy so the original response body stays unconsumed
                val source = body.source().peek()
                // The peeked source is drained in 2048-byte reads into a separate buffer, which is
                // wrapped as a new body just to read it as a string.
                val buffer = Buffer()
                while (!source.exhausted()) {
                    source.read(buffer, 2048L)
                }
                buffer.asResponseBody(body.contentType(), buffer.size)
            }?.string()?.let {
                val processMap: Map<String, String>
                // optString yields "" for a missing key, so both map values are always non-null.
                JSONObject(it).optJSONObject("data")?.let { data ->
                    processMap = mapOf(
                        "processId" to data.optString("processId"),
                        "generationStatus" to data.optString("generationStatus")
                    )
                    return processMap
                }
                return null
            }
        }
    }
}
