package errors

import android.util.Log

object StackTraces {
    fun format(t: Throwable): String = Log.getStackTraceString(t)
}
