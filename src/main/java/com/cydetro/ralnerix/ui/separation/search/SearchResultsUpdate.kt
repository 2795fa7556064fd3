/*
 * Queries on the IO dispatcher, then hands the results to the layout's adapter on the caller's
 * dispatcher.
 */
package com.cydetro.ralnerix.ui.separation.search

import entity.SeparationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SearchResultsUpdate(
    private val layout: SeparationSearchLayout,
    private val query: String
) {
    suspend operator fun invoke() {
        val results = withContext(Dispatchers.IO) { SearchQuery(query).invoke() }
        layout.searchAdapter.submitList(
            when {
                // A null result clears the list, while an empty one becomes a single
                // SeparationResult.EMPTY placeholder row.
                results == null -> emptyList()
                results.isEmpty() -> listOf(SeparationResult.EMPTY)
                else -> results
            }
        )
    }
}
