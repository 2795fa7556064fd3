package app.ralnerix.api

import com.cydetro.common.BaseModel
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs one server call and hands back its reply; a failure comes back as a failed BaseModel
 * (a cancelled call with the app-cancel code) instead of an exception. The caller resumes on its
 * own dispatcher, so it may set LiveData values right after.
 */
object NetworkCall {
    suspend operator fun <T> invoke(block: suspend () -> BaseModel<T>): BaseModel<T> =
        try {
            block()
        } catch (e: CancellationException) {
            BaseModel(code = BaseModel.APP_CANCEL, message = e.message, error = e)
        } catch (e: Throwable) {
            BaseModel(message = e.message, error = e)
        }

    suspend fun <T> execute(block: suspend () -> BaseModel<T>): BaseModel<T> = invoke(block)

    suspend fun <T> request(block: suspend () -> BaseModel<T>): BaseModel<T> = invoke(block)
}
