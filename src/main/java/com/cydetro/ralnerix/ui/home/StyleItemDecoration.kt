/*
 * Gives every chip except the first an 8dp left offset, so chips in a row sit 8dp apart with no
 * gap before the first.
 */
package com.cydetro.ralnerix.ui.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import views.dp

/** The gap between two style chips. */
class StyleItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with NO_POSITION (-1), such as one being removed, also gets no gap.
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = dp(8)
    }
}
