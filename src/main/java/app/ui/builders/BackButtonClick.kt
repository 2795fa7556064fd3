/*
 * Forwards a click to the hosting activity's back dispatcher; it does nothing when the image
 * view's context isn't a ComponentActivity.
 */
package app.ui.builders

import android.view.View
import android.widget.ImageView

import androidx.activity.ComponentActivity


class BackButtonClick(private val imageView: ImageView) : (View) -> Unit {
    override fun `invoke`(view: View) {
        val activity = imageView.context as? ComponentActivity
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
