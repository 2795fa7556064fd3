/*
 * Click handler that dismisses its DeleteConfirmLayout, ignoring which view was clicked.
 */
package com.cydetro.ralnerix.ui.myvoice

import android.view.View

class DismissClickListener(val view: DeleteConfirmLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        this.view.dismiss()
    }
}
