package sheet

import android.app.Dialog

/** A sheet's dismiss callback that closes the dialog hosting it. */
class DismissCallback(private val dialog: Dialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
