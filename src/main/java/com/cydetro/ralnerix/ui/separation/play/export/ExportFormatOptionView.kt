/*
 * Styles a text view as one audio-format option: centered white bold text showing the format name,
 * with 68dp side padding. Its background combines a transparent normal state and a rounded filled
 * selected state through stateDrawable, with a ripple on top. A click records this format in the
 * layout's selection state.
 */
package com.cydetro.ralnerix.ui.separation.play.export

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import views.clicks
import views.dpToPx
import views.dpF
import views.dpToPxFloat
import views.getColorInt
import views.stateDrawable
import views.withRipple
import views.setTextWeight

class ExportFormatOptionView(
    private val format: ExportFormatLayout.AudioFormat,
    private val formatLayout: ExportFormatLayout,
): (TextView) -> Unit {
    override fun invoke(formatOptionView: TextView) {
        with(formatOptionView) {
            setPadding(dpToPx(68), 0, dpToPx(68), 0)
            gravity = Gravity.CENTER
            textSize = 20f
            setTextWeight(600)
            text = format.name
            setTextColor(Color.WHITE)
            val normalBackground = ColorDrawable(Color.TRANSPARENT)
            val selectedBackground = GradientDrawable().apply {
                // The 22dp corner radius is repeated for the ripple below, so change both
                // together.
                cornerRadius = dpToPxFloat(22)
                setColor(getColorInt(2131099683))
            }
            val states = stateDrawable(normalBackground, selectedBackground)
            background = withRipple(states, context, dpF(22))
            clicks {
                formatLayout.selectionState.select(format)
            }
        }
    }
}
