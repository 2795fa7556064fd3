/*
 * Styling block for the TextView showing the centered white no-result message, with 44dp side
 * margins and 12dp above it.
 */
package com.cydetro.ralnerix.ui.separation.search

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.cydetro.ralnerix.R
import views.dp
import views.margin

internal object EmptyMessageStyle : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) = with(textView) {
        margin(start = 44.dp, end = 44.dp, top = 12.dp)
        textSize = 16f
        setTextColor(Color.WHITE)
        setText(R.string.search_no_result_msg)
        gravity = Gravity.CENTER
    }
}
