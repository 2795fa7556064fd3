package com.cydetro.common

import callback.ResultCallback
import s5.b_2

class BaseModel<T>(
    @field:b_2("status") private val status: Int = -1,
    @field:b_2("msg") private val message: String? = null,
    @field:b_2(value = "data", alternate = ["result"]) private val data: T? = null,
    @field:b_2(value = "code", alternate = ["errorCode"]) private val code: Int = -1,
    // Accepted from callers but not kept.
    error: Throwable? = null
) {

    fun getCode(): Int = code

    fun getData(): T? = data

    fun getMessage(): String? = message

    /**
     * A code of -2 counts as cancelled, and isSuccess reports it as failure.
     */
    fun isCancelled(): Boolean = code == -2

    /**
     * Either field at 0 means success. Both default to -1, so missing fields mean failure.
     */
    fun isSuccess(): Boolean = status == 0 || code == 0

    @Suppress("UNCHECKED_CAST")
    suspend fun awaitResult(consumer: ResultCallback.Receiver<T>): BaseModel<T> {
        if (isSuccess()) {
            // Unchecked cast: null data on success still reaches the consumer.
            consumer.receive(data as T)
        }
        return this
    }

    companion object
}
