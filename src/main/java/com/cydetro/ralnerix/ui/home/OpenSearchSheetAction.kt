/*
 * Each click creates a bottom sheet dialog holding a new SearchLayout, shows it expanded and
 * non-draggable, then logs a click event.
 */
package com.cydetro.ralnerix.ui.home

import android.content.Context
import android.view.View
import analytics.Analytics
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cydetro.ralnerix.ui.BaseSheetLayout
import com.cydetro.ralnerix.ui.home.search.SearchLayout
import views.screenHeight
import sheet.DismissCallback

class OpenSearchSheetAction(
    private val context: Context,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Dialog
        val dialog = BottomSheetDialog(context)
        // Content view
        val layout: BaseSheetLayout = SearchLayout(context)
        // The layout gets a DismissCallback wrapping this same dialog before becoming its content.
        layout.dismissCallback = DismissCallback(dialog)
        dialog.setContentView(layout)
        // behavior
        dialog.behavior.apply {
            // Opened expanded with dragging off, so users cannot swipe it down.
            state = BottomSheetBehavior.STATE_EXPANDED
            isDraggable = false
            peekHeight = context.screenHeight
        }
        dialog.show()

        Analytics.logEvent("home_inputLink_click")
    }
}
