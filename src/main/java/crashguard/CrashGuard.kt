package crashguard

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap

/**
 * Keeps a failing object (or class) from running again: once it has thrown, its guarded entry
 * points return early instead of failing on every call.
 */
object CrashGuard {

    private val failed: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    fun isDisabled(o: Any): Boolean = o in failed

    fun logError(t: Throwable, o: Any) {
        failed.add(o)
        Log.e("CrashGuard", "disabled $o", t)
    }
}
