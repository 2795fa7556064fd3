/*
 * Click handler that dismisses its LinkInputLayout, whatever view was clicked.
 */
package com.cydetro.ralnerix.ui.separation.select

import android.view.View

class LinkInputClickListener(
    private val layout: LinkInputLayout
) : (View) -> Unit {

    override fun invoke(view: View) {
        layout.dismiss()
    }

}
