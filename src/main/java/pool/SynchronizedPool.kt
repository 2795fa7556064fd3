/*
 * SimplePool whose offer and poll run under one private lock, so threads can share it.
 */
package pool

class SynchronizedPool<T : Any>(maxPoolSize: Int) : SimplePool<T>(maxPoolSize) {
    private val lock = Any()
    override fun offer(instance: T) = synchronized(lock) { super.offer(instance) }
    override fun poll(): T? = synchronized(lock) { super.poll() }
}
