package com.cydetro.common

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {

    // Without a context (no application yet) there is nothing to show on.
    @JvmStatic
    fun show(text: CharSequence) {
        ContextProvider.appContext?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun show(@StringRes res: Int) {
        ContextProvider.appContext?.let { show(it, res) }
    }

    @JvmStatic
    fun show(context: Context, @StringRes res: Int) {
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(view: View, @StringRes res: Int) = show(view.context, res)
}

fun View.toast(@StringRes res: Int) = ToastUtils.show(context, res)

fun Context.toast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
