/*
 * Sets up a centered image button whose content description is the platform "Cancel" string and
 * whose click goes back through BackButtonClick.
 */
package app.ui.builders

import views.ResourceUtils
import views.ViewClickBinder
import views.CoverStyler

import android.widget.ImageView

class ImageViewSetup(private val imageRes: Int) : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.setImageResource(imageRes)
        imageView.contentDescription = ResourceUtils.string(imageView, android.R.string.cancel)
        CoverStyler.styleView(imageView)
        ViewClickBinder.bindClick(imageView, BackButtonClick(imageView))
    }
}
