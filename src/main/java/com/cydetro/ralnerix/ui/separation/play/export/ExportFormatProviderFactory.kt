/*
 * Creates a new LoadingDialog, imported here as ImportDialog, for the given context on every call.
 */
package com.cydetro.ralnerix.ui.separation.play.export

import android.content.Context
import app.ui.builders.LoadingDialog as ImportDialog

class ExportFormatProviderFactory(
    private val context: Context,
) : () -> ImportDialog {
    override fun invoke(): ImportDialog {
        return ImportDialog(context)
    }
}
