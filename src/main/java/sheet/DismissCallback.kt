package sheet

import android.app.Dialog

/** A sheet's dismiss callback: closes the dialog that hosts it. */
class DismissCallback(private val dialog: Dialog) : () -> Unit {
    override fun invoke() = dialog.dismiss()
}
