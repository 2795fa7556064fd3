/*
 * Stateless singleton that paints any view with the app's background color, resolved through that
 * same view.
 */
package app.ui.builders

import views.ResourceUtils

import android.view.View

import com.cydetro.ralnerix.R

object BackgroundSetup : (View) -> Unit {
    override fun `invoke`(view: View) {
        view.setBackgroundColor(ResourceUtils.color(view, R.color.colorBackground))
    }
}
