/*
 * ViewGroup that stacks four feature rows, built from RatingItem blocks, into one column centered
 * both across and down its own bounds.
 */
package com.cydetro.ralnerix.ui.subscription

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.children
import com.cydetro.ralnerix.R
import views.DimensionUtils
import views.getMarginHeight
import views.layoutAt
import views.textView
import vip.RatingItem

class RatingFirstPage @JvmOverloads constructor(context: Context) : ViewGroup(context) {

    init {
        // The first row passes 0 where the three rows added through addRatingItem pass 12dp.
        textView(block = RatingItem(0, R.string.feature_item5, R.drawable.feature_item5))
        addRatingItem(R.string.feature_item6, R.drawable.feature_item6)
        addRatingItem(R.string.feature_item7, R.drawable.feature_item7)
        addRatingItem(R.string.feature_item8, R.drawable.feature_item8)
    }

    private fun addRatingItem(stringRes:Int,imageRes:Int){
        textView(block = RatingItem(DimensionUtils.dp(12), stringRes, imageRes))
    }
    
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Column width is the widest child, capped at the page width. init always adds four
        // children, so maxOf never sees an empty sequence. Example: a page 1080 wide with a widest
        // row of 800 gives left = 140.
        val contentWidth = minOf(children.map { it.measuredWidth }.maxOf { it }, measuredWidth)
        val left = (measuredWidth - contentWidth) / 2
        val height = b - t
        // Centers the sum of the children's margin heights vertically. Each child is then placed
        // its top margin below start, and start moves down by that child's margin height.
        var start = (height - children.sumOf { it.getMarginHeight() }) / 2
        children.forEach {
            val params = it.layoutParams as? ViewGroup.MarginLayoutParams
            layoutAt(left, start + (params?.topMargin ?: 0), Gravity.START, it)
            start += it.getMarginHeight()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // 固定宽高
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
