/*
 * Styles the title line with 32dp side margins, a 16dp top margin and 8dp vertical padding,
 * showing the you_are_halfway_through_your_creation string at 16sp, white and horizontally
 * centered.
 */
package com.cydetro.ralnerix.ui.generate

import com.cydetro.ralnerix.R
import views.DimensionUtils
import views.MarginUtils

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

internal val TitleTextInit: TextView.() -> Unit = {
    MarginUtils.setMargins(
        this,
        DimensionUtils.dp(32),
        DimensionUtils.dp(16),
        DimensionUtils.dp(32),
        0)
    setPadding(0, DimensionUtils.dp(8), 0, DimensionUtils.dp(8))
    setText(R.string.you_are_halfway_through_your_creation)
    textSize = 16f
    gravity = Gravity.CENTER_HORIZONTAL
    setTextColor(Color.WHITE)
}
