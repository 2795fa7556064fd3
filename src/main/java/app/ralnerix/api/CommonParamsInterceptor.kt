/*
 * Appends shared device and app parameters to outgoing requests. URLs containing
 * "thirdparty-payment-user-status" get imei and keyfrom as query parameters, whatever the method.
 * Other POSTs with a JSON or multipart body pass unchanged. Any remaining POST gets a rebuilt form
 * body that starts with four fixed fields and then repeats the original form fields. Other methods
 * pass unchanged.
 */
package app.ralnerix.api

import util.AppConstants
import device.DeviceInfo
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response

/**
 * 追加通用请求参数
 */
class CommonParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // thirdparty-payment-user-status 接口特殊处理
        if (originalRequest.url.toString().contains("thirdparty-payment-user-status")) {
            // addQueryParameter returns the builder, so the let yields it and build() produces the
            // new URL.
            val httpUrl = originalRequest.url.let { httpUrl ->
                val urlBuilder = httpUrl.newBuilder()
                urlBuilder.addQueryParameter("imei", DeviceInfo.getImeiParam())
                urlBuilder.addQueryParameter("keyfrom", AppConstants.keyFrom)
            }.build()
            return chain.proceed(originalRequest.newBuilder()
                .url(httpUrl)
                .build())
        }
        when (originalRequest.method) {
            "POST" -> {
                // Matches any content type whose subtype is "json", e.g. "application/json;
                // charset=utf-8"; a null body or content type falls through.
                if (originalRequest.body?.contentType()?.subtype == "json") {
                    return chain.proceed(originalRequest)
                }

                val originalRequestBody = originalRequest.body

                if (originalRequestBody is MultipartBody) {
                    return chain.proceed(originalRequest)
                }

                // The four fixed fields come first; a POST with no body or a non-form body is
                // replaced by a form of just these four fields.
                FormBody.Builder()
                    .apply {
                        add("keyfrom", AppConstants.keyFrom)
                        add("product", AppConstants.product)
                        add("model", DeviceInfo.getModel())
                        add("imei", DeviceInfo.getImei())

                        // Original fields are appended after the fixed ones, so an original
                        // "keyfrom" would appear twice in the form.
                        if (originalRequestBody is FormBody) {
                            for (i in 0 until originalRequestBody.size) {
                                val key = originalRequestBody.name(i)
                                // Any "business" value is overwritten with AppConstants.business.
                                val value = if (key == "business") AppConstants.business else {
                                    originalRequestBody.value(i)
                                }
                                add(key, value)
                            }
                        }
                    }
                    .build().let { newRequestBody ->
                        originalRequest.newBuilder().method("POST", newRequestBody)
                    }.build().let {
                        return chain.proceed(it)
                    }
            }

            else -> {
                return chain.proceed(originalRequest)
            }
        }
    }
}
