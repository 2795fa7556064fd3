package pool

/**
 * An object pool: offer hands an instance back, poll takes one out (null when empty).
 */
interface Pool<T : Any> {
    fun offer(instance: T): Boolean
    fun poll(): T?
}
