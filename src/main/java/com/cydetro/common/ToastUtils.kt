/*
 * Shows short messages as plain Toasts, from the application context, a given context or a view's
 * context. It also shows a popup toast tied to an activity: a rounded white-on-overlay TextView
 * centred over the decor view. One dismiss runnable serves both the two-second timer and the
 * ToastDismissObserver, and it also removes that observer from the lifecycle.
 */
package com.cydetro.common

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.annotation.StringRes
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.util.ToastDismissObserver
import views.colorOf
import views.dp
import views.dpF
import views.roundBackground

object ToastUtils {

    // Without a context (no application yet) there is nothing to show on.
    @JvmStatic
    fun show(text: CharSequence) {
        ContextProvider.appContext?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun show(@StringRes res: Int) {
        // Without an application context, nothing is shown.
        ContextProvider.appContext?.let { show(it, res) }
    }

    @JvmStatic
    fun show(context: Context, @StringRes res: Int) {
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(view: View, @StringRes res: Int) = show(view.context, res)

    /**
     * A toast drawn as a popup over the activity's window: it goes after two seconds, or earlier
     * when the activity pauses, so it never outlives that window.
     */
    @JvmStatic
    fun showSavedToast(activity: ComponentActivity, @StringRes res: Int) {
        val text = TextView(activity).apply {
            setText(res)
            setTextColor(Color.WHITE)
            setPadding(16.dp, 10.dp, 16.dp, 10.dp)
            roundBackground(8.dpF, colorOf(R.color.rounded_overlay))
        }
        val popup = PopupWindow(text, WRAP_CONTENT, WRAP_CONTENT)
        val handler = Handler(Looper.getMainLooper())
        // lateinit lets the dismiss runnable refer to the observer that is built from that same
        // runnable.
        lateinit var observer: ToastDismissObserver
        val dismiss = Runnable {
            popup.dismiss()
            activity.lifecycle.removeObserver(observer)
        }
        observer = ToastDismissObserver(popup, handler, dismiss)
        activity.lifecycle.addObserver(observer)
        popup.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        // The handler runs on the main looper, so the dismiss happens on the UI thread after 2000
        // ms.
        handler.postDelayed(dismiss, 2000)
    }
}

fun View.toast(@StringRes res: Int) = ToastUtils.show(context, res)

/**
 * Takes literal text rather than a string resource.
 */
fun Context.toast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
