package time

object TimeUtils {
    /** An elapsed time never counts as negative (a clock set back gives 0). */
    fun normalize(ms: Long): Long = if (ms < 0) 0 else ms
}
