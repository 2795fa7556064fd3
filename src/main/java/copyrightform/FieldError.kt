package copyrightform

import androidx.annotation.StringRes
import com.cydetro.common.ContextProvider

/** One field of the copyright form: the warning when it is empty, and its hint. */
class FieldError(@StringRes val messageRes: Int, @StringRes val hint: Int) {
    /** The field's heading; the form has no separate title strings, so it is the hint's text. */
    val title: CharSequence get() = ContextProvider.appContext!!.getString(hint)
}
