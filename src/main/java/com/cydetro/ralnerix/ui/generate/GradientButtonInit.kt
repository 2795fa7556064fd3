/*
 * Styles a TextView as the save button: 30dp side margins, a 16dp top margin, a white semibold
 * 16sp centered label, a gradient background with a 22dp corner radius, and a click that runs
 * SaveClickAction. Because it is a function object holding a Context, it can be passed wherever
 * ViewBuilder expects a TextView block.
 */
package com.cydetro.ralnerix.ui.generate

import com.cydetro.ralnerix.R
import views.CoverStyler
import views.DimensionUtils
import views.MarginUtils
import views.ViewClickBinder

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

internal class GradientButtonInit(private val context: Context) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.let { textView ->
            MarginUtils.setMargins(
                textView,
                DimensionUtils.dp(30),
                DimensionUtils.dp(16),
                DimensionUtils.dp(30),
                0)
            textView.setText(R.string.save)
            textView.textSize = 16f
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.WHITE)
            MarginUtils.setFontWeight(textView, 600)
            // Gradient colors come from a resource array and are read again on each invoke.
            val colors = context.resources.getIntArray(R.array.button_gradient_colors)
            CoverStyler.setGradientBackground(textView, DimensionUtils.dpFloat(22), colors)
            ViewClickBinder.setOnClick(textView, SaveClickAction(context))
        }
    }

}
