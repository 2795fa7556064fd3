/*
 * Styles a centered label in white (color int -1) at 18sp and weight 600, then sets its text from
 * a string resource.
 */
package app.ui.builders

import views.MarginUtils

import android.view.Gravity
import android.widget.TextView

class LabelTextSetup(private val textRes: Int) : (TextView) -> Unit {
    override fun `invoke`(textView: TextView) {
        textView.setTextColor(-1)
        textView.textSize = 18.0f
        MarginUtils.setFontWeight(textView, 600)
        textView.gravity = Gravity.CENTER
        textView.setText(textRes)
    }
}
