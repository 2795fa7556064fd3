package app.ui.builders

import android.view.Gravity
import android.widget.TextView
import views.DimensionUtils
import views.MarginUtils

/** The caption row of the regular layout: a white bold title in a 44 dp row. */
class ViewModelContinuation(private val textRes: Int) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.setText(textRes)
        textView.setTextColor(-1)
        textView.textSize = 20.0f
        MarginUtils.setFontWeight(textView, 700)
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.setPadding(DimensionUtils.dp(16), 0, DimensionUtils.dp(16), 0)
    }
}
