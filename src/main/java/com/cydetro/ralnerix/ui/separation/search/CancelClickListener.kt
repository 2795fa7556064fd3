/*
 * Click handler that closes the given search layout by calling its dismiss.
 */
package com.cydetro.ralnerix.ui.separation.search

import android.view.View

internal class CancelClickListener(private val layout: SeparationSearchLayout) : Function1<View, Unit> {
    override fun invoke(v: View) {
        layout.dismiss()
    }
}
