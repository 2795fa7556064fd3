package vip

import android.graphics.Color
import android.widget.TextView
import views.dp
import views.setMargins

/** One feature row: icon at the start, then its text in small white type. */
class RatingItem(private val topMargin: Int, private val textRes: Int, private val iconRes: Int) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.setMargins(top = topMargin)
        view.setText(textRes)
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
        view.compoundDrawablePadding = dp(10)
        view.textSize = 14f
        view.setTextColor(Color.WHITE)
    }
}
