package callback

interface ResultCallback {
    /**
     * Receives the data of a successful reply (BaseModel.awaitResult).
     */
    fun interface Receiver<T> {
        suspend fun receive(t: T)
    }
}
