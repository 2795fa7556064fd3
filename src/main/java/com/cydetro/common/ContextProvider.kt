/*
 * Captures the application context when the platform creates this content provider and keeps it in
 * a static field for code that has no context of its own. Queries, inserts, updates and deletes do
 * nothing and return null or zero.
 */
package com.cydetro.common

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor

internal class ContextProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        appContext = context?.applicationContext
        return true
    }

    override fun query(
        uri: android.net.Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: android.net.Uri): String? {
        return null
    }

    override fun insert(uri: android.net.Uri, values:ContentValues?): android.net.Uri? {
        return null
    }

    override fun delete(
        uri: android.net.Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun update(
        uri: android.net.Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    companion object {
        /**
         * Stays null until onCreate runs, or if the provider had no context then; holds the
         * application context, not the provider's.
         */
        @JvmField
        var appContext: android.content.Context? = null
    }
}
