/*
 * Click handler for the guide image that closes the enclosing search sheet, then opens the
 * separation guide screen with the image's context.
 */
package com.cydetro.ralnerix.ui.separation.search

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.cydetro.ralnerix.ui.separation.select.SeparationGuideActivity

internal class GuideClickListener(private val view: SearchEmptyView, private val  imageView: ImageView) : Function1<View, Unit> {
    override fun invoke(v: View) {
        // The sheet is dismissed only if the grandparent is a SeparationSearchLayout; otherwise
        // the cast yields null and only the activity starts.
        val searchLayout = view.parent.parent as? SeparationSearchLayout
        searchLayout?.dismiss()
        imageView.context.startActivity(Intent(imageView.context, SeparationGuideActivity::class.java))
    }
}
