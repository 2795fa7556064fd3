/*
 * Receiver-function block that styles the page title with a 12dp bottom margin, 42dp side padding
 * and white weight-600 centered 32sp text. RatingPage subtracts this margin height when it places
 * the title.
 */
package com.cydetro.ralnerix.ui.subscription

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import views.DimensionUtils
import views.MarginUtils

internal val RatingTitleStyler = fun TextView.(){
    MarginUtils.setMargins(this, bottom = DimensionUtils.dpInt(12))
    setPadding(DimensionUtils.dpInt(42), 0, DimensionUtils.dpInt(42), 0)
    setTextColor(Color.WHITE)
    MarginUtils.setFontWeight(this, 600)
    textSize = 32f
    gravity = Gravity.CENTER
}
