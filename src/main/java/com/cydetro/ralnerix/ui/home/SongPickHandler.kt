/*
 * Stores each picked song as the home view model's selected cover.
 */
package com.cydetro.ralnerix.ui.home

class SongPickHandler(
    private val layout: HomeLayout,
) : (RandomSong) -> Unit {
    override fun invoke(value: RandomSong) {
        layout.viewModel.selectedCover.setValue(value)
    }
}
