/*
 * Styles the add row's image with margins, an add icon and a rounded background, and makes its
 * click insert a link row through the adapter.
 */
package app.ui.edit

import android.widget.ImageView
import views.roundBackground
import views.bindClick
import views.dpToPx
import views.dpF
import views.setMargins
import com.cydetro.ralnerix.R

class AddButtonStyler(
    private val adapter: LinkListAdapter
) : (ImageView) -> Unit {


    override fun invoke(it: ImageView) {
        it.setMargins(20.dpToPx(), 12.dpToPx(), 20.dpToPx(), 0)
        it.setImageResource(R.drawable.ic_add)

        it.roundBackground(16.dpF)

        it.bindClick(AddLinkClickHandler(adapter))
    }

}
