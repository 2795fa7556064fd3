package views

import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

// Taps closer together than this count as one, so a double tap opens no page twice.
private const val CLICK_INTERVAL_MS = 500L

fun View.onClick(listener: (View) -> Unit) {
    var last = 0L
    setOnClickListener { v ->
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= CLICK_INTERVAL_MS) {
            last = now
            listener(v)
        }
    }
}

/** View-first form of [onClick]. */
object ViewClickBinder {
    @JvmStatic fun setOnClick(view: View, listener: (View) -> Unit) = view.onClick(listener)
    @JvmStatic fun bindClick(view: View, listener: (View) -> Unit) = view.onClick(listener)
    @JvmStatic fun bind(view: View, listener: (View) -> Unit) = view.onClick(listener)
}

/** Ripple of the theme on press, unbounded by default as for icon buttons. */
fun View.clickEffect(borderless: Boolean = true) {
    isClickable = true
    val attr = if (borderless) {
        android.R.attr.selectableItemBackgroundBorderless
    } else {
        android.R.attr.selectableItemBackground
    }
    setBackgroundResource(context.getThemeResource(attr))
}

/** Text links and text buttons get the bounded ripple. */
fun TextView.textClickEffect() = clickEffect(borderless = false)

/** Search inputs: one line, no extra font padding. */
fun EditText.inputDefaults() {
    isSingleLine = true
    includeFontPadding = false
}

/**
 * Adds the system bar insets of the chosen sides to the view's own padding, for screens drawn
 * edge to edge.
 */
fun View.applyInsets(left: Boolean = false, top: Boolean = false, right: Boolean = false, bottom: Boolean = false) {
    val l = paddingLeft
    val t = paddingTop
    val r = paddingRight
    val b = paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(
            l + if (left) bars.left else 0,
            t + if (top) bars.top else 0,
            r + if (right) bars.right else 0,
            b + if (bottom) bars.bottom else 0,
        )
        insets
    }
    ViewCompat.requestApplyInsets(this)
}

fun View.vibratorOnView() {
    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
}
