package records

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

/**
 * Closes the record page once its saving dialog is gone, handing the caller an OK result with
 * data, which moves the custom-voice wizard on to its file list.
 */
class DismissListener(private val context: Context, private val resultCode: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        val activity = context as? Activity ?: return
        activity.setResult(if (resultCode == 0) Activity.RESULT_OK else resultCode, Intent())
        activity.finish()
    }
}
