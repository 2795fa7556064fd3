/*
 * A click listener that hands the picker's current selection to its onSelect callback, then
 * dismisses the picker.
 */
package com.cydetro.ralnerix.ui.home

import android.view.View

class PickerConfirmAction(
    private val picker: RandomPicker
) : (View) -> Unit {
    override fun invoke(it: View) {
        picker.apply {
            onSelect.invoke(selected)
            dismiss()
        }
    }
}
