/*
 * Styles the loading message as centred 14sp black text, held 8dp below the spinner by its top
 * margin.
 */
package com.cydetro.ralnerix.ui

import android.view.Gravity
import android.widget.TextView

import com.cydetro.ralnerix.R

import views.colorOf
import views.dp
import views.setMargins

internal val MessageStyle: TextView.() -> Unit = {
    textSize = 14f
    setTextColor(colorOf(R.color.black))
    gravity = Gravity.CENTER
    setMargins(top = dp(8))
}
