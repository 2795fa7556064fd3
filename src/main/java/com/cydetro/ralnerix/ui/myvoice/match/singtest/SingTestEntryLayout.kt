/*
 * Shows an entry card with a title, a subtitle beneath it and an icon, all filled from a
 * SingTestEntryType by bind. Measuring counts the icon's width plus margins as used before the
 * subtitle is measured. Layout stacks the subtitle under the title's bottom edge and puts the icon
 * on the end side, centred vertically. Each bind builds a new gradient background.
 */
package com.cydetro.ralnerix.ui.myvoice.match.singtest

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import voice.SingTestEntryType
import views.addTextView
import views.dp
import views.dpF
import views.imageView
import views.layoutMargins
import views.measuredWidthWithMargins
import views.relayout
import views.roundSolid
import views.setFontWeight

class SingTestEntryLayout(context: Context) : ViewGroup(context) {
    private val titleText = addTextView {
        layoutMargins(8.dp, 10.dp)
        textSize = 12f
        setFontWeight(600)
        setTextColor(Color.WHITE)
    }

    private val subtitleText = addTextView {
        layoutMargins(8.dp, 8.dp, bottom = 10.dp)
        textSize = 10f
        setFontWeight(400)
        setTextColor(Color.WHITE)
    }

    private val iconView = imageView {

    }

    /**
     * Sets the texts and icon, then builds a new rounded gradient from the colour array
     * gradientRes, running bottom-left to top-right; the same 12dp radius goes to both the
     * gradient and roundSolid.
     */
    fun bind(data: SingTestEntryType) {
        titleText.setText(data.title)
        subtitleText.setText(data.subtitle)
        iconView.setImageResource(data.iconRes)
        val radius = 12.dpF
        val drawable = GradientDrawable().apply {
            cornerRadius = radius
            orientation = GradientDrawable.Orientation.BL_TR
            colors = resources.getIntArray(data.gradientRes)
        }

        background = drawable.roundSolid(context, radius)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleText.relayout(titleText.marginLeft, titleText.marginTop, Gravity.START)

        subtitleText.run {
            // The subtitle's top depends on titleText.bottom, so the title has to be laid out
            // first.
            relayout(marginLeft, titleText.bottom + marginTop, Gravity.START)
        }

        iconView.run {
            // Vertical centring: with a height of 80 and an icon 40 tall, the icon's top is (80 -
            // 40) / 2 = 20.
            relayout(0, (b - t - measuredHeight) / 2, Gravity.END)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(iconView, widthMeasureSpec, heightMeasureSpec)
        measureChild(titleText, widthMeasureSpec, heightMeasureSpec)

        // The icon is measured first so that its width with margins can be passed as used width,
        // which keeps the subtitle's available width clear of the icon.
        measureChildWithMargins(subtitleText, widthMeasureSpec, iconView.measuredWidthWithMargins, heightMeasureSpec, 0)

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
