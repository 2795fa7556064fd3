/*
 * Styles a TextView as an underlined exit link: 30dp side margins, a 12dp top margin and a 30dp
 * bottom margin, white semibold 16sp centered text, and a click that runs FinishActivityAction
 * with the captured Context.
 */
package com.cydetro.ralnerix.ui.generate

import com.cydetro.ralnerix.R
import views.DimensionUtils
import views.MarginUtils
import views.ViewClickBinder

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.widget.TextView

internal class UnderlineLinkInit(private val context: Context) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.let { textView ->
            MarginUtils.setMargins(
                textView,
                DimensionUtils.dp(30),
                DimensionUtils.dp(12),
                DimensionUtils.dp(30),
                DimensionUtils.dp(30)
            )
            textView.setText(R.string.exit_without_saving)
            textView.textSize = 16f
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.WHITE)
            MarginUtils.setFontWeight(textView, 600)
            // This assignment replaces every paint flag with the underline flag alone rather than
            // adding it to the current set.
            textView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            ViewClickBinder.setOnClick(textView, FinishActivityAction(context))
        }
    }

}
