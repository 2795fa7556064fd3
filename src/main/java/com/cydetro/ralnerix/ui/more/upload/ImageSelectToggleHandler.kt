/*
 * Flips the wrapped image view's selected state each time it is invoked.
 */
package com.cydetro.ralnerix.ui.more.upload

import android.view.View
import android.widget.ImageView

class ImageSelectToggleHandler(private val view: ImageView) : (View) -> Unit {
    override fun invoke(it: View) {
        this.view.isSelected = this.view.isSelected.not()
    }
}
