/*
 * Draws the dots itself: the width fits count dots with gaps between them, and the height is one
 * dot. count comes from setCustomizeCount when that is positive, and otherwise from the pager's
 * adapter. Both setters call requestLayout because the width depends on count, while select only
 * redraws.
 */
package com.cydetro.ralnerix.ui.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import views.dp
import views.dpF

/**
 * A row of page dots for a ViewPager2; the current page's dot is opaque.
 */
class ViewPagerIndicator(context: Context) : View(context) {

    var vp: ViewPager2? = null

    /** 0 means the pager's item count. */
    private var customizeCount = 0

    var selectedIndex = 0
        private set

    private val dotSize = dp(6)
    private val gap = dp(8)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    val count: Int
        get() = if (customizeCount > 0) customizeCount else vp?.adapter?.itemCount ?: 0

    fun setCustomizeCount(count: Int) {
        customizeCount = count
        requestLayout()
    }

    fun setViewPager(pager: ViewPager2) {
        vp = pager
        requestLayout()
    }

    /** Pages past the last dot (a looping pager) wrap around. */
    fun select(position: Int) {
        // E.g. count 3 and position 7 give 7 % 3 = 1, the second dot.
        selectedIndex = if (count > 0) position % count else 0
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val n = count
        // E.g. 3 dots: 3 × 6dp + 2 × 8dp = 34dp.
        val width = if (n > 0) n * dotSize + (n - 1) * gap else 0
        setMeasuredDimension(width, dotSize)
    }

    override fun onDraw(canvas: Canvas) {
        val radius = dotSize / 2f
        for (i in 0 until count) {
            paint.color = if (i == selectedIndex) Color.WHITE else Color.argb(102, 255, 255, 255)
            // Each centre steps by the dot size plus the gap. The radius is half a dp smaller,
            // leaving a thin margin inside each dot's box.
            canvas.drawCircle(radius + i * (dotSize + gap), radius, radius - dpF(0.5f), paint)
        }
    }
}
