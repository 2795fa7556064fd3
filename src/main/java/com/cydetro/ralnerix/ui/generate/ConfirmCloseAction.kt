/*
 * Click handler that dismisses the given CloseConfirmLayout, whatever view was clicked.
 */
package com.cydetro.ralnerix.ui.generate

import android.view.View

class ConfirmCloseAction(private val layout: CloseConfirmLayout) : (View) -> Unit {

    override fun invoke(view: View) {
        layout.dismiss()
    }

}
