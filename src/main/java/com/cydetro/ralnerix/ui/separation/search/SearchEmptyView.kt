/*
 * Empty-state view for a search with no results: a title, a message and a guide image that opens
 * the guide screen. The init block adds the three children in display order. onMeasure and
 * onLayout both walk the children in that same order, placing each child below the previous one's
 * bottom plus its own top margin.
 */
package com.cydetro.ralnerix.ui.separation.search

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.children
import com.cydetro.ralnerix.R
import views.click
import views.dp
import views.imageView
import views.layout
import views.margin
import views.textView

class SearchEmptyView(context: Context) : ViewGroup(context) {

    init {
        textView(ViewGroup.LayoutParams.MATCH_PARENT, block = EmptyTitleStyle)

        textView(ViewGroup.LayoutParams.MATCH_PARENT, block = EmptyMessageStyle)

        // The image passes itself and this view to GuideClickListener, which climbs up from this
        // view to find the search sheet.
        imageView {
            margin(top = 24.dp)
            setImageResource(R.drawable.guide_ic)
            click(GuideClickListener(this@SearchEmptyView, this))
        }
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach {
            measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are stacked vertically and centered horizontally
        var childTop = 0
        children.forEach {
            val viewLp = it.layoutParams as? ViewGroup.MarginLayoutParams
            // For example, if the message ends at 100px and the image has a 24px top margin, the
            // image top is at 124px.
            it.layout(0, (viewLp?.topMargin ?: 0) + childTop, Gravity.CENTER_HORIZONTAL)
            childTop = it.bottom
        }
    }
}
