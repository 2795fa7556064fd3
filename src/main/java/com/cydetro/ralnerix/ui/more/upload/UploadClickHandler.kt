/*
 * Forwards each click it receives to the layout's onUploadClick.
 */
package com.cydetro.ralnerix.ui.more.upload

import android.view.View

class UploadClickHandler(private val layout: UploadVoiceLayout) : (View) -> Unit {
    override fun invoke(it: View) {
        this.layout.onUploadClick()
    }
}
