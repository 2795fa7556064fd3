/*
 * Click handler that dismisses the given GeneratingLayout, whatever view was clicked.
 */
package com.cydetro.ralnerix.ui.generate

import android.view.View

class GeneratingClickAction(private val layout: GeneratingLayout) : (View) -> Unit {

    override fun invoke(view: View) {
        layout.dismiss()
    }

}
