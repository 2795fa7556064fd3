/*
 * ViewGroup for one feature page. bind sets a full-page background image and the title text, and a
 * top-to-bottom gradient foreground lies over the page. Layout positions only the title, measured
 * from the indicator of the enclosing VipLayoutA.
 */
package com.cydetro.ralnerix.ui.subscription

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import views.DimensionUtils
import views.getMarginHeight
import views.layoutAt
import views.textView

class RatingPage @JvmOverloads constructor(context: Context) : ViewGroup(context) {

    private val gradientColors: IntArray
    private val titleView: AppCompatTextView

    init {
        val baseColor = Color.parseColor("#090B23")
        // Gradient stops from top to bottom are the base color at alpha factor 0, then 0.78, then
        // full, then 0 again.
        gradientColors = intArrayOf(
            DimensionUtils.withAlpha(baseColor, 0f),
            DimensionUtils.withAlpha(baseColor, 0.78f),
            baseColor,
            DimensionUtils.withAlpha(baseColor, 0f)
        )

        titleView = textView(block = RatingTitleStyler)
        // Darkens the band behind the title so it stays readable over the picture.
        foreground = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors)
    }

    /** One feature: its picture fills the page, its title sits above the indicator. */
    fun bind(titleRes: Int, imageRes: Int) {
        titleView.setText(titleRes)
        setBackgroundResource(imageRes)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Looks three parents up for a VipLayoutA. If the page is not nested that way, onLayout
        // returns and the title is left unpositioned.
        val ratingLayout = (parent?.parent?.parent as? VipLayoutA) ?: return
        (titleView).let {
            // The title's top is the indicator's top minus the title's margin height. Example: an
            // indicator top of 1500 and a margin height of 110 give 1390, so the title plus its
            // bottom margin ends at the indicator.
            layoutAt(
                0, ratingLayout.indicator.top - it.getMarginHeight(),
                Gravity.CENTER_HORIZONTAL, it
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // 固定宽高
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
