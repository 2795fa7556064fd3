/*
 * Styling block for the empty-state heading: a centered 14sp separation title in the hint color,
 * 16dp from the top.
 */
package com.cydetro.ralnerix.ui.separation.search

import android.view.Gravity
import android.widget.TextView
import com.cydetro.ralnerix.R
import views.color
import views.dp
import views.fontWeight
import views.margin

internal object EmptyTitleStyle : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) = with(textView) {
        margin(top = 16.dp)
        textSize = 14f
        setTextColor(color(R.color.separation_text_hint))
        setText(R.string.separation_title)
        // Weight 600 is semibold on the 100 to 900 scale.
        fontWeight(600)
        gravity = Gravity.CENTER
    }
}
