/*
 * Styles an image view as an icon with a 4dp top margin and the close_private_mode drawable.
 */
package com.cydetro.ralnerix.ui.separation.play.export

import android.widget.ImageView
import com.cydetro.ralnerix.R
import views.dpToPx
import views.setMargins

object ExportFormatIconInitializer : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        imageView.setMargins(top = dpToPx(4))
        imageView.setImageResource(R.drawable.close_private_mode)
    }
}
