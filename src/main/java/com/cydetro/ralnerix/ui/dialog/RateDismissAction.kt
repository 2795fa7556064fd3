/*
 * Click handler that only dismisses the given rating layout.
 */
package com.cydetro.ralnerix.ui.dialog

import android.view.View

class RateDismissAction(private val rateLayout: RateLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        rateLayout.dismiss()
    }
}
