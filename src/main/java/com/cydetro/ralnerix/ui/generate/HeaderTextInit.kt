/*
 * Styles the sheet's header with 32dp side margins, a 4dp top margin and the hold_on string at
 * 24sp, white, semibold and horizontally centered.
 */
package com.cydetro.ralnerix.ui.generate

import com.cydetro.ralnerix.R
import views.DimensionUtils
import views.MarginUtils

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

internal val HeaderTextInit: TextView.() -> Unit = {
    MarginUtils.setMargins(
        this,
        DimensionUtils.dp(32),
        DimensionUtils.dp(4),
        DimensionUtils.dp(32),
        0)
    setText(R.string.hold_on)
    textSize = 24f
    gravity = Gravity.CENTER_HORIZONTAL
    MarginUtils.setFontWeight(this, 600)
    setTextColor(Color.WHITE)
}
