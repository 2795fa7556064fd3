/*
 * Supplies the store's backing file; for a delegate named settings it gives
 * filesDir/datastore/settings.preferences_pb.
 */
package datastore

import java.io.File

internal class PreferencesFileFactory(
    private val context: android.content.Context,
    private val storeConfig: PreferencesDataStoreDelegate
) : () -> File {

    override fun invoke(): File {
        val fileName = "${storeConfig.name}.preferences_pb"
        return File(context.applicationContext.filesDir, "datastore/$fileName")
    }
}
