package app.ui.builders

import android.content.Context
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.dialog.ProgressLayout

import utils.LongUtils

class LoadingDialog(context: Context) : AlertDialog(context, R.style.LoadingDialogStyle) {
    val loadingLayout = ProgressLayout(context)
    private var startTimeMillis: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(loadingLayout)
    }

    override fun show() {
        super.show()
        // Timed after super.show(), so the minimum counts from display.
        startTimeMillis = System.currentTimeMillis()
    }

    override fun dismiss() {
        // Ignored when hidden, so repeated calls post nothing.
        if (!isShowing) return
        // Keep the dialog visible for at least 800 ms
        val elapsedTime = System.currentTimeMillis() - startTimeMillis
        // E.g. shown 300 ms ago, it waits 500 ms more. Past 800 ms the difference is negative.
        val delayTime = LongUtils.toDelay(800 - elapsedTime)
        val shownAt = startTimeMillis
        loadingLayout.postDelayed({
            // Rechecked because dismissImmediately may already have closed it during the delay,
            // or it was shown again since, with a minimum of its own.
            if (isShowing && shownAt == startTimeMillis) {
                super.dismiss()
            }
        }, delayTime)
    }

    /**
     * Closes without waiting for the 800 ms minimum.
     */
    fun dismissImmediately() {
        if (!isShowing) return
        super.dismiss()
    }

    /** Text under the spinner; may be set before the dialog is shown. */
    var message: CharSequence
        get() = loadingLayout.messageView.text
        // AlertDialog.setMessage(CharSequence) already has the plain setter's JVM name.
        @JvmName("setMessageText") set(value) = loadingLayout.setMessage(value.toString())

    fun setMessage(@StringRes id: Int) = loadingLayout.setMessage(id)

    fun setMessageRes(@StringRes id: Int) = setMessage(id)

    fun setLoadingText(@StringRes id: Int) = setMessage(id)

    fun close() = dismiss()

    fun release() = dismissImmediately()

    /** When the dialog was last shown, for callers that keep it up a minimum time. */
    val showTime: Long get() = startTimeMillis

    /** Main-thread handler for callers' delayed closes. */
    val handler = android.os.Handler(android.os.Looper.getMainLooper())

    fun setMessageText(text: String) {
        message = text
    }
}
