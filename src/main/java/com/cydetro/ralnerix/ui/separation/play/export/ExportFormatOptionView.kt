package com.cydetro.ralnerix.ui.separation.play.export

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import views.onClick
import views.dp
import views.dpF
import views.colorOf
import views.setFontWeight
import views.stateDrawable
import views.withRipple

class ExportFormatOptionView(
    private val format: ExportFormatLayout.AudioFormat,
    private val formatLayout: ExportFormatLayout,
): (TextView) -> Unit {
    /**
     * Styles one format option. Tapping it selects that format in the layout's shared selection
     * state.
     */
    override fun invoke(formatOptionView: TextView) {
        with(formatOptionView) {
            setPadding(dp(68), 0, dp(68), 0)
            gravity = Gravity.CENTER
            textSize = 20f
            setFontWeight(600)
            // The label is the enum constant's name, so renaming a constant changes the visible
            // text.
            text = format.name
            setTextColor(Color.WHITE)
            val normalBackground = ColorDrawable(Color.TRANSPARENT)
            val selectedBackground = GradientDrawable().apply {
                cornerRadius = dpF(22)
                setColor(colorOf(2131099683))
            }
            val states = stateDrawable(normalBackground, selectedBackground)
            // The ripple uses the same 22dp radius as the selected fill, so the two outlines
            // match.
            background = withRipple(states, context, dpF(22))
            onClick {
                formatLayout.selectionState.select(format)
            }
        }
    }
}
