/*
 * Fixed-capacity object pool backed by an array used as a stack: offer pushes at index size and
 * poll pops from size - 1, so the most recently offered instance comes back first. It takes no
 * lock; SynchronizedPool wraps both calls in one.
 */
package pool

open class SimplePool<T : Any>(maxPoolSize: Int) : Pool<T> {
    private val pool: Array<Any?>// 定义了一个名为pool的私有变量，它是一个Array<Any?>类型的数组。这个数组用于存储对象池中的对象。
    private var size: Int = 0

    /**
     * 实例代码块
     */
    init {
        if (maxPoolSize <= 0) {
            // 如果maxPoolSize不是正数，则抛出IllegalArgumentException异常，并附带一条错误消息"The max pool size must be > 0"。
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        // 创建一个大小为maxPoolSize的数组，用于存储对象池中的对象。
        pool = arrayOfNulls<Any>(maxPoolSize)
    }

    /**
     * 重写了Pool接口中的offer方法。该方法尝试将给定的instance实例放入对象池中。
     *
     * 如果instance已经在池中，则抛出IllegalStateException异常。
     * 如果池中有空闲位置，则将instance添加到池中，并返回true；否则返回false。
     */
    override fun offer(instance: T): Boolean {
        // 保存当前对象池的大小
        val currentSize = size
        //  遍历对象池，如果发现instance已经在池中，则抛出IllegalStateException异常。
        for (i in 0 until currentSize) {
            // Identity check, not equals, so an equal but distinct object can still be pooled; the
            // scan is linear in size.
            if (pool[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        //如果当前对象池的大小小于pool数组的长度
        if (currentSize < pool.size) {
            //// 将instance添加到pool数组中，位置为currentSize。
            pool[currentSize] = instance
            //// 更新对象池的大小为currentSize + 1。
            size = currentSize + 1
            // With maxPoolSize 2, a third offer while two instances are held returns false and the
            // instance is not kept.
            return true
        }
        // 当池已满时返回false
        return false
    }

    override fun poll(): T? {
        //如果对象池的大小大于0
        if (size > 0) {
            val lastPooledIndex = size - 1// 计算最后一个可用对象的索引。
            val instance = pool[lastPooledIndex] // 保存pool中的最后一个元素。
            pool[lastPooledIndex] = null // 当消费一个以后，将该位置的引用置为null
            size-- // 更新对象池的大小为size - 1
            return instance!! as T
        }
        return null
    }
}
