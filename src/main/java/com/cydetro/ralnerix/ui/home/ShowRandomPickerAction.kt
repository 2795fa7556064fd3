/*
 * Each click creates a new RandomPicker, wires its selection to a SongPickHandler for the home
 * layout, then shows it.
 */
package com.cydetro.ralnerix.ui.home

import android.content.Context
import android.view.View
import app.ui.builders.showSheetDefault

class ShowRandomPickerAction(
    private val context: Context,
    private val layout: HomeLayout,
) : (View) -> Unit {
    override fun invoke(it: View) {
        RandomPicker(context).apply {
            onSelect = SongPickHandler(layout)
        }.showSheetDefault()
    }
}
