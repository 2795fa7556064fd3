/*
 * Property delegate that builds one preferences DataStore per delegate instance on the first read,
 * using the application context for migrations and the backing file. Double-checked locking on a
 * volatile field means concurrent first reads build one store. Later reads return the cached store
 * without locking, whichever Context they come through.
 */
package datastore

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KProperty

class PreferencesDataStoreDelegate(
    val name: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    private val produceMigrations: (android.content.Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope
) {

    private val lock = Any()

    @Volatile
    private var store: DataStore<Preferences>? = null

    operator fun getValue(thisRef: android.content.Context, property: KProperty<*>): DataStore<Preferences> {
        return store ?: synchronized(lock) {
            // Checked again under the lock because another thread may have built the store while
            // this one waited.
            if (store == null) {
                val applicationContext = thisRef.applicationContext
                val migrations = produceMigrations(applicationContext)
                store = PreferenceDataStoreFactory.create(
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
