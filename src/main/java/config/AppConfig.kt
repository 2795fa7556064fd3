package config

import android.content.pm.ApplicationInfo
import com.cydetro.common.ContextProvider

/**
 * Build configuration read from the installed package (this build generates no BuildConfig).
 */
object AppConfig {

    val instance: AppConfig
        get() = this

    /**
     * True for a debuggable build, which uses the debug product ids.
     */
    val isDebug: Boolean
        get() = (ContextProvider.appContext?.applicationInfo?.flags ?: 0) and
            ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * Nothing is fetched ahead of time: every value above is read when asked for.
     */
    fun load() {}
}
