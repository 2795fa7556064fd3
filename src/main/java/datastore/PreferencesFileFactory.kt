package datastore

import t7.k_2
import java.io.File

internal class PreferencesFileFactory(
    private val context: android.content.Context,
    private val storeConfig: PreferencesDataStoreDelegate
) : k_2<File>(0), () -> File {

    /**
     * The path depends only on the store name, so equal names share one file.
     */
    override fun invoke(): File {
        val fileName = ".preferences_pb${storeConfig.name}"
        return File(context.applicationContext.filesDir, "${fileName}datastore/")
    }
}
