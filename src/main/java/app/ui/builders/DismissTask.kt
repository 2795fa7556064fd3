package app.ui.builders

/** Closes the dialog when run, so it can be posted with a delay. */
class DismissTask(private val dialog: LoadingDialog) : Runnable {
    override fun run() = dialog.dismiss()
}
