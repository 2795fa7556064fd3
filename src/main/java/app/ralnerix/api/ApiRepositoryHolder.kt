package app.ralnerix.api

import app.alipay.PageInfo
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of the app server. Its address is the system property
 * "ralnerix.baseUrl", read at first use; without it the local server stand-in is used.
 */
object ApiRepositoryHolder {
    const val BASE_URL_PROPERTY = "ralnerix.baseUrl"
    private const val DEFAULT_BASE_URL = "http://localhost:8080/"

    private val retrofit: Retrofit by lazy {
        // The common form fields go in first, so the trace sees the form as it is sent.
        val client = OkHttpClient.Builder()
            .addInterceptor(CommonParamsInterceptor())
            .build()
        Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val api: RalnerixApi by lazy { retrofit.create(RalnerixApi::class.java) }
    val service: RalnerixApi get() = api

    val pageInfo: PageInfo by lazy { retrofit.create(PageInfo::class.java) }
    val repository: PageInfo get() = pageInfo
}
