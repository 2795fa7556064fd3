/*
 * Styles a white, centered, bold 18sp label with an optional leading icon, then gives it a
 * gradient background from a color array resource.
 */
package app.ui.builders

import views.CoverStyler
import views.DimensionUtils
import views.MarginUtils
import views.ResourceUtils

import android.view.Gravity
import android.widget.TextView

import com.cydetro.ralnerix.R

class IconTextSetup(private val textRes: Int, private val drawableRes: Int, private val spacing: Int) : (TextView) -> Unit {
    override fun `invoke`(textView: TextView) {
        textView.setText(textRes)
        textView.setTextColor(-1)
        textView.textSize = 18.0f
        MarginUtils.setFontWeight(textView, 700)
        textView.gravity = Gravity.CENTER
        // A resource id of 0 means no icon, so the drawable, padding and layout steps are all
        // skipped.
        if (drawableRes != 0) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0)
            textView.compoundDrawablePadding = DimensionUtils.dp(6)
            // A view that isn't laid out yet, or has a layout pending, gets a listener instead of
            // an immediate refresh.
            if (!textView.isLaidOut || textView.isLayoutRequested) {
                textView.addOnLayoutChangeListener(ViewLayoutListener(textView))
            } else {
                ResourceUtils.refreshLayout(textView)
            }
        }
        val startColor = textView.context.resources.getIntArray(R.array.background_gradient)
        // Half the spacing is passed, so a spacing of 132 px gives 66.0f.
        CoverStyler.setGradientBackground(textView, spacing / 2.0f, startColor)
    }
}
