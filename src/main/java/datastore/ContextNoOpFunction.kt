package datastore

import t7.k_2

internal object ContextNoOpFunction : k_2<Any>(1),
    (android.content.Context) -> Any {
    /**
     * Ignores the context and always returns the same g7.B_2.a value.
     */
    override fun invoke(p1: android.content.Context): Any = g7.B_2.a
}
