package utils

import java.util.Locale

/**
 * Whole seconds as "mm:ss", e.g. 83 -> "01:23"; minutes keep counting past 59.
 */
fun Int.formatDuration(): String = String.format(Locale.US, "%02d:%02d", this / 60, this % 60)

object TimeUtils {
    // A clock set back after install must not give a negative age.
    fun normalize(ms: Long): Long = ms.coerceAtLeast(0)
}

object LongUtils {
    // Delays already past are run at once.
    fun toDelay(ms: Long): Long = ms.coerceAtLeast(0)
}
