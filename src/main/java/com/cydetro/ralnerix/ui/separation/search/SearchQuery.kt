/*
 * Runs a separation search, wrapping the text in % so LIKE matches it anywhere.
 */
package com.cydetro.ralnerix.ui.separation.search

import com.cydetro.ralnerix.room.RalneRixDatabase

internal class SearchQuery(private val query: String) {
    suspend operator fun invoke() =
        RalneRixDatabase.instance.separationDao().search("%$query%")
}
