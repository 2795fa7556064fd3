package com.cydetro.ralnerix.util

import android.os.Handler
import androidx.lifecycle.d_2
import androidx.lifecycle.r_2

/**
 * Ties a popup to a lifecycle owner: callback c dismisses the popup.
 */
class ToastDismissObserver(
    private val popupWindow: android.widget.PopupWindow,
    private val handler: Handler,
    private val onDismiss: () -> Unit
) : d_2 {

    override fun c(owner: r_2) {
        popupWindow.dismiss()
        handler.removeCallbacks { onDismiss() }
        owner.lifecycle.c(this)
    }
}
