/*
 * Draws a horizontal row of star images whose fill shows a zero-based rating index. Setting
 * numStars adds that many image children through ViewBuilder, each built with a StarSetup for its
 * index and this bar. applyRating then redraws their fill. onMeasure sizes the row to the summed
 * star widths and the tallest star, and onLayout places the stars left to right in child order.
 */
package com.cydetro.ralnerix.ui.dialog

import com.cydetro.ralnerix.R
import rating.StarSetup
import views.ResourceUtils
import views.ViewBuilder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.children

class MyRatingBar(context: Context) : ViewGroup(context) {

    @JvmField
    var onRatingChange: ((Int) -> Unit)? = null

    /**
     * Each assignment appends value new stars after any existing children.
     */
    var numStars = 0
        set(value) {
            field = value

            for (i in 0 until value) {
                // last argument marks the builder parameters that keep their defaults
                ViewBuilder.imageView(this, block = StarSetup(i, this))
            }
        }

    companion object {
        /**
         * Static entry point to the private setRating, so it can be called from Java.
         */
        @JvmStatic
        fun applyRating(index: Int, bar: MyRatingBar) {
            bar.setRating(index)
        }
    }

    fun setOnRatingChange(block: (Int) -> Unit) {
        onRatingChange = block
    }

    /**
     * Stars at positions up to and including value are filled: value 2 fills stars 0, 1 and 2.
     */
    private fun setRating(value: Int) {
        for ((index, childView) in this.children.withIndex()) {
            (childView as ImageView).let {
                it.setImageResource(if(index <= value) R.drawable.ic_filled_star else R.drawable.ic_unfilled_star)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // stars are placed side by side from the left edge
        var left = 0
        for (child in this.children) {
            ResourceUtils.layoutAt(child, left, 0)
            left += ResourceUtils.measuredWidthWithMargins(child)
        }
    }

    /**
     * At least one star must exist before measuring, since maxOf throws on an empty child list.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val totalWidth = children.sumOf {
            ResourceUtils.measuredWidthWithMargins(it)
        }
        val width = View.resolveSize(totalWidth, widthMeasureSpec)
        val maxHeight = children.maxOf { ResourceUtils.measuredHeightWithMargins(it) }
        val height = View.resolveSize(maxHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }
}
