package rating

import android.view.ViewGroup
import android.widget.ImageView
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.dialog.MyRatingBar
import views.dp
import views.onClick
import views.setMargins

/** One star of the bar: a tap fills it and those before it, and reports its index. */
class StarSetup(private val index: Int, private val bar: MyRatingBar) : (ImageView) -> Unit {
    override fun invoke(star: ImageView) {
        star.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        star.setMargins(4.dp, 0, 4.dp, 0)
        star.setImageResource(R.drawable.ic_unfilled_star)
        star.onClick {
            MyRatingBar.applyRating(index, bar)
            bar.onRatingChange?.invoke(index)
        }
    }
}
