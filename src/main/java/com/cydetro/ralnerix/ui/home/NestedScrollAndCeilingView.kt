package com.cydetro.ralnerix.ui.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A page whose header scrolls away first: the content moves up until the nested list's top
 * reaches this view's top (the ceiling), then the list scrolls on its own. Scrolling back down,
 * the list returns to its start before the header comes back.
 */
abstract class NestedScrollAndCeilingView(context: Context) : ViewGroup(context), NestedScrollingParent3 {
    private val parentHelper = NestedScrollingParentHelper(this)

    abstract fun getNestedScrollingChildView(): RecyclerView

    /** How far the header can move: the list's top in this view's content. */
    private val ceiling: Int get() = getNestedScrollingChildView().top

    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int) =
        axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) =
        parentHelper.onNestedScrollAccepted(child, target, axes, type)

    override fun onStopNestedScroll(target: View, type: Int) = parentHelper.onStopNestedScroll(target, type)

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Up: the header goes first. Down: only once the list is back at its start.
        val delta = when {
            dy > 0 -> minOf(dy, ceiling - scrollY)
            dy < 0 && !target.canScrollVertically(-1) -> maxOf(dy, -scrollY)
            else -> 0
        }
        if (delta != 0) {
            scrollBy(0, delta)
            consumed[1] = delta
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) =
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {}
}
