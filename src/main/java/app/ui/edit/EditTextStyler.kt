/*
 * Styles each link input field with side margins and padding, white 16sp text, a hint, vertical
 * centering and a rounded background in the theme surface color.
 */
package app.ui.edit

import android.graphics.Color
import android.view.Gravity
import android.widget.EditText
import views.roundBackground
import views.dpToPx
import views.dpF
import views.resolveColor
import views.setMargins
import com.cydetro.ralnerix.R

class EditTextStyler : (EditText) -> Unit {

    companion object {
        /**
         * One shared instance serves every field, because the styler holds no state.
         */
        val instance = EditTextStyler()
    }

    override fun invoke(it: EditText) {
        it.setMargins(20.dpToPx(), 12.dpToPx(), 20.dpToPx(), 0)
        it.setPadding(20.dpToPx(), 0, 20.dpToPx(), 0)
        it.setTextColor(Color.WHITE)
        it.textSize = 16f
        it.setHint(R.string.youtube_links)
        it.gravity = Gravity.CENTER_VERTICAL

        it.roundBackground(16.dpF, it.resolveColor(R.attr.themeSurfaceColor))

    }
}
