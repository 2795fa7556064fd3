/*
 * Function1 that gives a plan TextView size-16 white weight-400 centered text. setLineSpacing adds
 * a fixed 10dp between lines, with a multiplier of 1.
 */
package com.cydetro.ralnerix.ui.subscription

import android.view.Gravity
import android.widget.TextView
import com.cydetro.ralnerix.R
import views.DimensionUtils
import views.MarginUtils

internal object PlanTextStyler : Function1<TextView, Unit> {

    override fun invoke(textView: TextView) {
        with(textView) {
            MarginUtils.applyTextStyle(this, 16f, R.color.white, 400)
            gravity = Gravity.CENTER
            setLineSpacing(DimensionUtils.dpFloat(10), 1f)
        }
    }
}
