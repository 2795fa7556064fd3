package app.ui.edit

import android.widget.ImageView
import app.util.applyCover
import app.util.bindClick
import app.util.dpToPx
import app.util.dpToPxF
import app.util.setMargins
import com.cydetro.ralnerix.R

class AddButtonStyler(
    private val adapter: LinkListAdapter
) : (ImageView) -> Unit {


    /**
     * Margins match the link fields so the button lines up with them.
     */
    override fun invoke(it: ImageView) {
        it.setMargins(20.dpToPx(), 12.dpToPx(), 20.dpToPx(), 0)
        it.setImageResource(R.drawable.ic_add)

        it.applyCover(16.dpToPxF())

        it.bindClick(AddLinkClickHandler(adapter))
    }

}
