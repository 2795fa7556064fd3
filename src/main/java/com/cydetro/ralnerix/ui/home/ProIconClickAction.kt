/*
 * A click listener that calls Router.openPro with the constructor's image view and the
 * "HomeProIcon" label.
 */
package com.cydetro.ralnerix.ui.home

import android.view.View
import android.widget.ImageView
import core.Router

class ProIconClickAction(
    private val view: ImageView
) : (View) -> Unit {
    override fun invoke(it: View) {
        Router.openPro(view, "HomeProIcon")
    }
}
