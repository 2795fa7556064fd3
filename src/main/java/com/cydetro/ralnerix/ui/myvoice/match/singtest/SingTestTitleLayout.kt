/*
 * Lays out one row with an icon followed by a title label, and setTitle swaps the title text. The
 * row's height comes from the icon alone. The title starts where the icon's width and margins end,
 * so measuring and layout both use the icon's width with margins.
 */
package com.cydetro.ralnerix.ui.myvoice.match.singtest

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.view.marginTop
import app.ui.builders.addImageView
import app.ui.builders.addLabelText
import com.cydetro.ralnerix.R
import views.measuredHeightWithMargins
import views.measuredWidthWithMargins
import views.relayout

class SingTestTitleLayout(context: Context) : ViewGroup(context) {
    private val iconView = addImageView(R.drawable.match_ic_format_align_left)
    private val titleText = addLabelText(R.string.singtest_training_title)

    fun setTitle(@StringRes stringRes: Int) {
        titleText.setText(stringRes)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildWithMargins(iconView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // The icon's width with margins is passed as used width, so the title is measured against
        // what is left of the row.
        measureChildWithMargins(titleText, widthMeasureSpec, iconView.measuredWidthWithMargins, heightMeasureSpec, 0)
        // Height follows the icon only; a title taller than the icon does not add to it.
        setMeasuredDimension(
            widthMeasureSpec,
            resolveSize(iconView.measuredHeightWithMargins, heightMeasureSpec),
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        iconView.relayout(0, iconView.marginTop, Gravity.START)
        titleText.relayout(iconView.measuredWidthWithMargins, titleText.marginTop, Gravity.START)
    }
}
