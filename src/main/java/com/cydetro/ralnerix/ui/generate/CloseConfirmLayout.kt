/*
 * Builds a sheet of five children in init: a 52dp close icon, a header, a title line, a save
 * button and an exit link. onLayout stacks them vertically in that same order. onMeasure reports
 * the sum of their heights with margins.
 */
package com.cydetro.ralnerix.ui.generate

import image.ImageBinder
import views.CoverStyler
import views.DimensionUtils
import views.ResourceUtils
import views.ViewBuilder
import views.ViewClickBinder

import com.cydetro.ralnerix.ui.BaseSheetLayout

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginTop

class CloseConfirmLayout(context: Context) : BaseSheetLayout(context) {

    companion object {
        const val DEFAULT_COUNT = 0
    }

    init {
        ViewBuilder.imageView(
            this,
            DimensionUtils.dp(52),
            DimensionUtils.dp(52),
            {
                // The icon fills a 52dp box with a centered, unscaled drawable; tapping it runs
                // ConfirmCloseAction on this sheet.
                scaleType = ImageView.ScaleType.CENTER
                ImageBinder.setDrawable(this, 2131230952)
                CoverStyler.styleView(this)
                ViewClickBinder.setOnClick(this, ConfirmCloseAction(this@CloseConfirmLayout))
            })
        ViewBuilder.textView(
            this,
            -1,
            -2,
            HeaderTextInit)
        ViewBuilder.textView(
            this,
            -1,
            -2,
            TitleTextInit)
        ViewBuilder.textView(
            this,
            -1,
            DimensionUtils.dp(44),
            GradientButtonInit(context))
        ViewBuilder.textView(
            this,
            -1,
            -2,
            UnderlineLinkInit(context))
    }

    /**
     * Example: if the icon has no top margin, its bottom is at 52dp, so the header, with its 4dp
     * top margin, starts at 56dp.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // children are stacked vertically, each below the previous one
        var top = 0
        for (child in this.children) {
            ResourceUtils.layoutWithGravity(child.marginLeft, top + child.marginTop, Gravity.START, child)
            // Only each child's own top margin is added here; bottom margins are not.
            top = child.bottom
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (child in this.children) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }

        // Width is the raw incoming spec; height is resolved from the summed child heights.
        setMeasuredDimension(
            widthMeasureSpec,
            View.resolveSize(children.sumOf { ResourceUtils.measuredHeightWithMargins(it) }, heightMeasureSpec)
        )
    }
}
