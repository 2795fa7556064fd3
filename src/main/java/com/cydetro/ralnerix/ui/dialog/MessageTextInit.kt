package com.cydetro.ralnerix.ui.dialog

import views.MarginUtils
import com.google.firebase.messaging.h_2

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

/**
 * Hidden at first. ProgressLayout.setMessage is what makes it visible.
 */
internal val MessageTextInit: TextView.() -> Unit = {
    MarginUtils.setMarginsDefault(this, 0, h_2.d(this, "\$this\$textView", 8), 0, 0, 13)
    textSize = 14f
    setTextColor(Color.WHITE)
    gravity = Gravity.CENTER
    visibility = View.GONE
}
