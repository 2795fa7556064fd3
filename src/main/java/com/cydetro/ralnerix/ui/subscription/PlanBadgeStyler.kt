/*
 * Function1 that turns a TextView into the plan's save badge. It sets fixed text, size-10 white
 * weight-900 centered type, and a gradient background running from vip_plan_color1 on the left to
 * vip_plan_color2 on the right.
 */
package com.cydetro.ralnerix.ui.subscription

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import com.cydetro.ralnerix.R
import views.DimensionUtils
import views.MarginUtils
import views.getResColor

internal object PlanBadgeStyler : Function1<TextView, Unit> {

    override fun invoke(textView: TextView) {
        textView.setText(R.string.vip_plan_save)

        MarginUtils.applyTextStyle(textView,10f, R.color.white, 900)
        textView.gravity = Gravity.CENTER

        val colors = intArrayOf(
            textView.getResColor(R.color.vip_plan_color1),
            textView.getResColor(R.color.vip_plan_color2)
        )
        val radius = DimensionUtils.dpFloat(12)
        // cornerRadii holds x/y pairs clockwise from top-left, so the badge gets 12dp top-left,
        // 10dp top-right and bottom-right, and 4dp bottom-left corners.
        val radii = FloatArray(8).apply {
            this[0] = radius
            this[1] = radius
            this[2] = DimensionUtils.dpFloat(10)
            this[3] = DimensionUtils.dpFloat(10)
            this[4] = DimensionUtils.dpFloat(10)
            this[5] = DimensionUtils.dpFloat(10)
            this[6] = DimensionUtils.dpFloat(4)
            this[7] = DimensionUtils.dpFloat(4)
        }
        val orientation = GradientDrawable.Orientation.LEFT_RIGHT
        textView.background = GradientDrawable().apply {
            setColors(colors)
            this.orientation = orientation
            cornerRadii = radii
        }
    }
}
