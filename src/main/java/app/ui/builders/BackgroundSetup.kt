package app.ui.builders

import views.ResourceUtils
import functions.LambdaBase

import android.view.View

import com.cydetro.ralnerix.R

/**
 * Holds no state, so one instance serves every view.
 */
object BackgroundSetup : LambdaBase(1), (View) -> Unit {
    override fun `invoke`(view: View) {
        view.setBackgroundColor(ResourceUtils.color(view, R.color.colorBackground))
    }
}
