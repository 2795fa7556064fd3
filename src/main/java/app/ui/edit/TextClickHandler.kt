/*
 * On click, runs the item's action with the context of the styled text view.
 */
package app.ui.edit

import android.view.View
import android.widget.TextView
import com.cydetro.ralnerix.ui.more.MoreItem

class TextClickHandler(private val item: MoreItem, private val view: TextView) :
    (View) -> Unit {
    override fun invoke(it: View) {
        val context = view.context
        item.onClick(context)
    }

}
