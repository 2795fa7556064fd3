/*
 * Shows a caption title with a RecyclerView below it that lists MoreItem.items through
 * MoreAdapter, and logs a page-show event each time the layout is attached to a window. Measuring
 * counts the title's margin height as used, so the list is sized to the space left below the
 * title. Layout pins the title at its own margins and places the list directly under the title's
 * bottom edge.
 */
package com.cydetro.ralnerix.ui.more

import adapters.MoreAdapter
import analytics.logEvent
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import androidx.recyclerview.widget.RecyclerView
import com.cydetro.ralnerix.R
import views.ViewBuilder
import views.dp
import views.marginHeight
import views.place
import views.setMargins
import app.ui.builders.addCaptionText

class MoreLayout(
    context: Context,
) : ViewGroup(context) {

    val titleView =
        addCaptionText(R.string.more_title)

    val recyclerView =
        ViewBuilder.recyclerView(this, block = RecyclerSetup)


    object RecyclerSetup : (RecyclerView) -> Unit {
        override fun invoke(view: RecyclerView) {
            view.setMargins(
                left = 16.dp,
                right = 16.dp
            )
            // The 44dp bottom padding, with clipToPadding off, lets the last rows scroll up past
            // the padded area instead of being cut off at it.
            view.setPadding(0, 0, 0, 44.dp)
            view.clipToPadding = false

            view.adapter = MoreAdapter(MoreItem.items)
            view.overScrollMode = View.OVER_SCROLL_NEVER
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so detaching and reattaching the same layout logs the event again.
        logEvent(
            "more_page_show"
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(recyclerView, widthMeasureSpec, 0, heightMeasureSpec, titleView.marginHeight())
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleView.place(
            x = titleView.marginLeft,
            y = titleView.marginTop,
            gravity = Gravity.START
        )
        recyclerView.place(
            x = recyclerView.marginLeft,
            y = titleView.bottom + recyclerView.marginTop,
            gravity = Gravity.START
        )
    }

}
