package com.cydetro.ralnerix.util

import android.os.Handler
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Ties a popup to a lifecycle owner: onDismiss dismisses the popup.
 */
class ToastDismissObserver(
    private val popupWindow: android.widget.PopupWindow,
    private val handler: Handler,
    private val onDismiss: Runnable
) : DefaultLifecycleObserver {

    override fun onPause(owner: LifecycleOwner) {
        popupWindow.dismiss()
        handler.removeCallbacks(onDismiss)
        owner.lifecycle.removeObserver(this)
    }
}
