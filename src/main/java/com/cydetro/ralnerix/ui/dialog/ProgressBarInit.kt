/*
 * Tints the progress bar's indeterminate spinner white with a single-color ColorStateList.
 */
package com.cydetro.ralnerix.ui.dialog

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ProgressBar

internal val ProgressBarInit: ProgressBar.() -> Unit = {
    indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
}
