/*
 * Styles a text row from a MoreItem with its label, white 16sp text at weight 600, an end icon and
 * a rounded surface-colored background, then makes clicks run the item's action.
 */
package app.ui.edit

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import views.roundBackground
import views.bindClick
import views.dpToPx
import views.dpF
import views.resolveColor
import views.setFontWeight
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.more.MoreItem

class TextViewStyler(private val item: MoreItem) : (TextView) -> Unit {

    override fun invoke(it: TextView) {
        it.setPadding(16.dpToPx(), 0, 16.dpToPx(), 0)
        it.text = item.label
        it.setTextColor(Color.WHITE)
        it.textSize = 16f
        it.setFontWeight(600)
        it.gravity = Gravity.CENTER_VERTICAL
        // Only the end slot gets a drawable; zero leaves the start, top and bottom slots empty.
        it.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, item.endIcon, 0)

        it.roundBackground(12.dpF, it.resolveColor(R.attr.themeSurfaceColor))
        it.bindClick(TextClickHandler(item, it))
    }
}
