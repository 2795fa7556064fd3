/*
 * Click handler that empties the given layout's search field; the clicked view is ignored.
 */
package com.cydetro.ralnerix.ui.home.search

import android.view.View

class ClearTextAction(private val layout: SuggestLayout) : (View) -> Unit {

    override fun invoke(view: View) {
        layout.etSearch.setText("")
    }
}
