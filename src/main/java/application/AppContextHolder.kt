package application

import android.content.Context
import com.cydetro.common.ContextProvider

/** The application context and the App instance, for code that has no Context at hand. */
object AppContextHolder {
    val context: Context
        get() = ContextProvider.appContext ?: error("ContextProvider has not run")

    fun getInstance(): App = AppInstance.get()

    object AppInstance {
        fun get(): App = context as App
    }
}
