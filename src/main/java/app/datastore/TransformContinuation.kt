/*
 * Pairs a suspending transform with its input; invoking the instance returns transform applied to
 * currentData.
 */
package app.datastore

class TransformContinuation<T>(
    val transform: suspend (T)->T,
    val currentData: T
) {
    suspend operator fun invoke(): T  {
        return transform(currentData)
    }
}
