/*
 * A click listener that clears the home view model's selected song cover.
 */
package com.cydetro.ralnerix.ui.home

import android.view.View

class ClearSongSelectionAction(
    private val layout: HomeLayout
) : (View) -> Unit {
    override fun invoke(it: View) {
        layout.viewModel.selectedCover.setValue(null)
    }
}
