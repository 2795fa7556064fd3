package com.cydetro.common

import callback.ResultCallback
import com.google.gson.annotations.SerializedName

class BaseModel<T>(
    @field:SerializedName("status") private val status: Int = -1,
    @field:SerializedName("msg") val message: String? = null,
    @field:SerializedName(value = "data", alternate = ["result"]) val data: T? = null,
    @field:SerializedName(value = "code", alternate = ["errorCode"]) val code: Int = -1,
    // Accepted from callers but not kept.
    error: Throwable? = null
) {

    /**
     * A code of -2 counts as cancelled, and isSuccess reports it as failure.
     */
    fun isCancelled(): Boolean = code == -2

    /**
     * Either field at 0 means success. Both default to -1, so missing fields mean failure.
     */
    fun isSuccess(): Boolean = status == 0 || code == 0

    /**
     * The data of a reply, or the reply's message as an exception when it carries none.
     */
    fun getOrThrow(): T = data ?: throw IllegalStateException(message)

    @Suppress("UNCHECKED_CAST")
    suspend fun awaitResult(consumer: ResultCallback.Receiver<T>): BaseModel<T> {
        if (isSuccess()) {
            // Unchecked cast: null data on success still reaches the consumer.
            consumer.receive(data as T)
        }
        return this
    }

    companion object {
        /** Code -2, as an app-cancelled call: no reply yet, so observers skip it. */
        const val APP_CANCEL = -2

        fun <T> loading(): BaseModel<T> = BaseModel(code = APP_CANCEL)
    }
}
