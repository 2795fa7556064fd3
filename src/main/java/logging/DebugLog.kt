package logging

import android.util.Log

/**
 * Debug log of the in-app event reporting.
 */
object DebugLog {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
