package datastore

import C7.E_2
import z7.h_2

class PreferencesDataStoreDelegate(
    val name: String,
    private val corruptionHandler: c0.b_2<e0.e_2>?,
    private val produceMigrations: (android.content.Context) -> List<b0.d_2<e0.e_2>>,
    private val scope: E_2
) {

    private val lock = Any()

    @Volatile
    private var store: e0.b_2? = null

    operator fun getValue(thisRef: android.content.Context, property: h_2<*>): e0.b_2 {
        // The volatile read skips the lock once the store exists. The recheck inside the lock
        // builds it only once.
        return store ?: synchronized(lock) {
            if (store == null) {
                // The application context keeps the store from holding the caller's context.
                val applicationContext = thisRef.applicationContext
                val migrations = produceMigrations(applicationContext)
                store = e0.d_2.a(
                    corruptionHandler,
                    migrations,
                    scope,
                    PreferencesFileFactory(applicationContext, this)
                )
            }
            store!!
        }
    }
}
