/*
 * Styles a caption with padding, its text, 32sp bold type and a gradient built from two resource
 * arrays: the colors are used as they are and the stops are rescaled to fractions.
 */
package app.ui.builders

import views.DimensionUtils
import views.MarginUtils
import views.ResourceUtils

import android.widget.TextView

import com.cydetro.ralnerix.R

class CaptionTextSetup(private val textRes: Int) : (TextView) -> Unit {
    override fun `invoke`(textView: TextView) {
        MarginUtils.setPadding(textView, DimensionUtils.dp(16), ResourceUtils.dimension(textView, R.dimen.content_body))
        textView.setText(textRes)
        textView.textSize = 32.0f
        MarginUtils.setFontWeight(textView, 700)
        val startColor = textView.context.resources.getIntArray(R.array.sheet_gradient)
        // Gradient stops are stored as integers scaled by 10000
        val stops = textView.context.resources
            .getIntArray(R.array.sheet_stops)
            .map { it / 10000.0f }
            .toFloatArray()
        // Colors and stops are passed in index order, so a stored 2500 becomes 0.25 along the
        // gradient.
        MarginUtils.setGradient(textView, startColor, stops)
    }
}
