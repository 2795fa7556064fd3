/*
 * Checks under Robolectric that the settings property, delegated to PreferencesDataStoreDelegate
 * under the name "settings" with a scope on the IO dispatcher, gives back one store on repeated
 * reads, keeps an int written through edit, and stores its data in
 * datastore/settings.preferences_pb under the app's files directory.
 */
package datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * ContextNoOpFunction is cast to a function from Context to a list of preference migrations so it
 * can fill the migrations argument; the test expects it to give an empty list.
 */
@Suppress("UNCHECKED_CAST")
private val Context.settings by PreferencesDataStoreDelegate(
    "settings",
    null,
    ContextNoOpFunction as (Context) -> List<DataMigration<Preferences>>,
    CoroutineScope(Dispatchers.IO + Job())
)

@RunWith(RobolectricTestRunner::class)
class PreferencesDataStoreDelegateTest {

    @Test
    fun buildsOneStoreKeptInItsNamedFile() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(emptyList<Any>(), ContextNoOpFunction(context))

        val store = context.settings
        assertSame(store, context.settings)
        val count = intPreferencesKey("count")
        store.edit { it[count] = 3 }
        assertEquals(3, store.data.first()[count])
        assertTrue(File(context.filesDir, "datastore/settings.preferences_pb").isFile)
    }
}
