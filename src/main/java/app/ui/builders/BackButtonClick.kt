package app.ui.builders

import android.view.View
import android.widget.ImageView

import androidx.activity.ComponentActivity

import functions.LambdaBase

class BackButtonClick(private val imageView: ImageView) : LambdaBase(1), (View) -> Unit {
    override fun `invoke`(view: View) {
        // Does nothing if the context is not a ComponentActivity, e.g. a wrapper.
        val activity = imageView.context as? ComponentActivity
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
