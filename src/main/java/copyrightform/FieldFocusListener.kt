/*
 * Restyles the stroke of the watched view's GradientDrawable background on focus changes: 1dp
 * white when focused, 0.5dp in the dimmer colour otherwise.
 */
package copyrightform

import android.graphics.drawable.GradientDrawable
import android.view.View
import views.colorOf
import views.dp
import com.cydetro.ralnerix.R

/** Highlights a field's border while it has the focus. */
class FieldFocusListener(private val view: View, private val id: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Acts on the constructor's view, not the v passed in, and leaves any other kind of
        // background alone.
        val color = view.colorOf(if (hasFocus) R.color.white else R.color.white_cardillo)
        (view.background as? GradientDrawable)?.setStroke(if (hasFocus) 1.dp else 0.5.dp, color)
    }
}
