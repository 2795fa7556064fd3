/*
 * Click handler that dismisses its SelectModeLayout, whatever view was clicked.
 */
package com.cydetro.ralnerix.ui.separation.select

import android.view.View

class SelectModeClickListener(
    private val layout: SelectModeLayout
) : (View) -> Unit {

    override fun invoke(view: View) {
        layout.dismiss()
    }

}
