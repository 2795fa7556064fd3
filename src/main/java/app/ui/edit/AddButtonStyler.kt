package app.ui.edit

import android.widget.ImageView
import views.roundBackground
import views.onClick
import views.dp
import views.dpF
import views.setMargins
import com.cydetro.ralnerix.R

class AddButtonStyler(
    private val adapter: LinkListAdapter
) : (ImageView) -> Unit {


    /**
     * Margins match the link fields so the button lines up with them.
     */
    override fun invoke(it: ImageView) {
        it.setMargins(20.dp, 12.dp, 20.dp, 0)
        it.setImageResource(R.drawable.ic_add)

        it.roundBackground(16.dpF)

        it.onClick(AddLinkClickHandler(adapter))
    }

}
