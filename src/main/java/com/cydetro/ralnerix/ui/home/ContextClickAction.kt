/*
 * A click listener that passes its constructor's context to ContextHelper.open, ignoring the
 * clicked view.
 */
package com.cydetro.ralnerix.ui.home

import android.content.Context
import android.view.View
import helpers.ContextHelper

class ContextClickAction(
    private val context: Context
) : (View) -> Unit {
    override fun invoke(it: View) {
        ContextHelper.open(context)
    }
}
