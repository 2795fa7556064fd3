/*
 * Styles the message label with an 8dp top margin and white, centered 14sp text, and keeps it
 * hidden (GONE) until something makes it visible.
 */
package com.cydetro.ralnerix.ui.dialog

import views.MarginUtils
import views.dp

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

internal val MessageTextInit: TextView.() -> Unit = {
    MarginUtils.setMargins(this, 0, dp(8), 0, 0)
    textSize = 14f
    setTextColor(Color.WHITE)
    gravity = Gravity.CENTER
    visibility = View.GONE
}
