/*
 * Shows a sheet layout inside a Material alert dialog that has a rounded, colored background and
 * no top or bottom inset, and wires the layout's dismiss callback to that dialog.
 */
package app.ui.builders

import views.DimensionUtils
import views.ResourceUtils

import android.graphics.drawable.GradientDrawable

import androidx.appcompat.app.AlertDialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import sheet.DismissCallback

fun BaseSheetLayout.showSheet(dismissing: Boolean, backgroundColorRes: Int): AlertDialog {
    val dialogBuilder = MaterialAlertDialogBuilder(context)
    val backgroundDrawable = GradientDrawable()
    backgroundDrawable.setColor(ResourceUtils.color(this, backgroundColorRes))
    backgroundDrawable.cornerRadius = DimensionUtils.dpFloat(20)
    dialogBuilder.setBackground(backgroundDrawable)
    dialogBuilder.setBackgroundInsetTop(0)
    dialogBuilder.setBackgroundInsetBottom(0)
    dialogBuilder.setView(this)
    // Passing false means back presses and taps outside the dialog don't close it.
    dialogBuilder.setCancelable(dismissing)
    val alertDialog = dialogBuilder.create()
    // The callback needs the created dialog, so it is set after create() and before show().
    this.dismissCallback = DismissCallback(alertDialog)
    alertDialog.show()
    return alertDialog
}

/**
 * Uses the sheet panel color and is not cancelable unless told otherwise.
 */
fun BaseSheetLayout.showSheetDefault(dismissing: Boolean = false): AlertDialog {
    return showSheet(dismissing, R.color.sheetpanel_bg)
}
