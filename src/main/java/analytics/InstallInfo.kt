package analytics

import com.cydetro.common.ContextProvider

/** When this app was first installed, in ms (0 when no context is known yet). */
object InstallInfo {
    val installTime: Lazy<Long> = lazy {
        ContextProvider.appContext?.let {
            it.packageManager.getPackageInfo(it.packageName, 0).firstInstallTime
        } ?: 0L
    }
}
