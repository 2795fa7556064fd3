package app.datastore

import kotlinx.coroutines.ensureActive

// Hands queued messages to the actor's consumer until none are left.
class SimpleActorOffer<T>(val actor: SimpleActor<T>) {
    /**
     * Consumes one queued message per pending count and stops once the decrement brings the count
     * to zero.
     */
    suspend fun run() {
        check(actor.remaining.get() > 0) // must be positive
        do {
            actor.scope.coroutineContext.ensureActive()
            val block = actor.consumeMessage
            val element = actor.channel.receive()
            block(element)
        } while (actor.remaining.decrementAndGet() != 0)
    }
}
