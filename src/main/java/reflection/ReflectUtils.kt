/*
 * Wraps Java reflection so that lookups and calls yield null instead of throwing. Every method
 * first returns null while CrashGuard reports this class disabled. An absent class or method
 * returns null quietly, and any other throwable is logged through CrashGuard before null is
 * returned. Callers chain loadClass, a method lookup and invokeMethod, checking for null at each
 * step.
 */
package reflection

import crashguard.CrashGuard
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ReflectUtils {

    @JvmStatic
    fun loadClass(className: String): Class<*>? {
        if (CrashGuard.isDisabled(ReflectUtils::class.java)) return null
        return try {
            Class.forName(className)
        } catch (_: ClassNotFoundException) {
            null
        } catch (t: Throwable) {
            CrashGuard.logError(t, ReflectUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun findDeclaredMethod(clazz: Class<*>, methodName: String, vararg paramTypes: Class<*>): Method? {
        if (CrashGuard.isDisabled(ReflectUtils::class.java)) return null
        return try {
            // getDeclaredMethod finds methods of any visibility declared on clazz itself but not
            // inherited ones, unlike findPublicMethod.
            clazz.getDeclaredMethod(methodName, *paramTypes)
        } catch (_: NoSuchMethodException) {
            null
        } catch (t: Throwable) {
            CrashGuard.logError(t, ReflectUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun findPublicMethod(clazz: Class<*>, methodName: String, vararg paramTypes: Class<*>): Method? {
        if (CrashGuard.isDisabled(ReflectUtils::class.java)) return null
        return try {
            clazz.getMethod(methodName, *paramTypes)
        } catch (_: NoSuchMethodException) {
            null
        } catch (t: Throwable) {
            CrashGuard.logError(t, ReflectUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun invokeMethod(clazz: Class<*>, subject: Any?, method: Method, vararg args: Any?): Any? {
        if (CrashGuard.isDisabled(ReflectUtils::class.java)) return null
        return try {
            // A subject that is not an instance of clazz throws ClassCastException here, which the
            // outer catch logs; a null subject passes through for static methods.
            val target = if (subject != null) clazz.cast(subject) else subject
            // Access failures and exceptions thrown by the called method return null without
            // logging, so null cannot tell a failure from a void or null-returning method.
            try { method.invoke(target, *args) } catch (_: IllegalAccessException) { null } catch (_: InvocationTargetException) { null }
        } catch (t: Throwable) {
            CrashGuard.logError(t, ReflectUtils::class.java)
            null
        }
    }

    @JvmField
    val NONE: Int = 0
}
