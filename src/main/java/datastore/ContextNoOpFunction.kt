package datastore

internal object ContextNoOpFunction : (android.content.Context) -> Any {
    /**
     * Ignores the context and always returns the same empty list.
     */
    override fun invoke(p1: android.content.Context): Any = emptyList<Any>()
}
