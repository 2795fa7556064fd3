package com.cydetro.ralnerix.ui.guide

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import com.cydetro.ralnerix.ui.home.ViewPagerIndicator
import guide.GuidePageAdapter
import indicators.IndicatorCallback
import views.layoutAt
import views.measuredHeightOf
import views.placeView
import views.setMargins
import views.setBorders
import views.viewPager2
import views.toPx

/**
 * Full-size pager with the page indicator drawn over its bottom edge.
 */
class GuideLayout(context: Context) : ViewGroup(context) {

    private val adapter = GuidePageAdapter(context)
    private val pager: ViewPager2
    private val indicator: ViewPagerIndicator
    init {
        // Initialize ViewPager2
        pager = viewPager2(-1, -1) {
            this.adapter = this@GuideLayout.adapter
        }

        // Initialize view pager indicator
        indicator = ViewPagerIndicator(context).apply {
            // MarginLayoutParams are required because onMeasure uses measureChildWithMargins,
            // which casts each child's params to that type.
            layoutParams = ViewGroup.MarginLayoutParams(-2, -2)
            // Bottom margin
            setMargins(bottom = 30.toPx)

            // The count is fixed here and not read from adapter.itemCount.
            setCustomizeCount(4)
            setViewPager(pager)
            // Update the indicator on page changes
            pager.registerOnPageChangeCallback(IndicatorCallback(this))
            this@GuideLayout.addView(this)
            setBorders(bottom = true)
        }

        // On the last page, disable swiping and hide the indicator
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun c(position: Int) {
                // Once the last page is reached, swiping stays off and the indicator stays hidden,
                // since nothing here turns them back on. With zero items, lastIndex is −1 and this
                // never matches.
                val lastIndex = adapter.itemCount - 1
                if (position == lastIndex) {
                    pager.setUserInputEnabled(false)
                    indicator.visibility = View.GONE
                }
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach { child ->
            // Use marginParams for View group with margins
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Makes the window edge-to-edge with transparent bars while this layout is shown.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val activity = context as? Activity ?: return
        val window = activity.window ?: return
        // Draw behind the system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = 0
        window.navigationBarColor = 0
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val activity = context as? Activity ?: return
        val window = activity.window ?: return
        // Fit the system bars again
        WindowCompat.setDecorFitsSystemWindows(window, true)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        // Layout ViewPager2
        pager.placeView(0, 0)

        // Layout indicator at the bottom center
        indicator.layoutAt(0, b - t - indicator.measuredHeightOf(), 1)
    }

    companion object {
        /**
         * Shared with GuidePrivacyLayout so its button sits at the same height.
         */
        val bottomMargin = 60.toPx
    }
}
