/*
 * Adds spacing below every item of the RecyclerView it decorates and leaves the other three
 * offsets at zero.
 */
package com.cydetro.ralnerix.ui.separation.select

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import views.dp

/** A 12dp gap under each mode card. */
class ModeItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Every item gets the gap, the last one included.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = 12.dp
    }
}
