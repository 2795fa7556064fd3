/*
 * Click handler that ignores the clicked view and passes its stored context to ContextHelper.open.
 */
package com.cydetro.ralnerix.ui.separation.play

import android.content.Context
import android.view.View
import helpers.ContextHelper

class ContextActionClick(
    private val context: Context,
) : (View) -> Unit {
    override fun invoke(it: View) {
        ContextHelper.open(context)
    }
}
