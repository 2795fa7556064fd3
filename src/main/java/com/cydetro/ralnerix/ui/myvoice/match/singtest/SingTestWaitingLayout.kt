/*
 * Shows the waiting screen: a title row at the top, then a centred message and a large heading
 * painted with a gradient. All children are measured first. Layout then works out the vertical
 * space left over after every child's height and margins. It gives 12% of that space to the gap
 * above the message and 24% to the gap above the heading, and the rest stays below.
 */
package com.cydetro.ralnerix.ui.myvoice.match.singtest

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.marginTop
import com.cydetro.ralnerix.R
import kotlin.math.roundToInt
import views.addTextView
import views.dp
import views.layoutMargins
import views.measuredHeightWithMargins
import views.relayout
import views.setFontWeight
import views.setShaderLinearGradient

class SingTestWaitingLayout(context: Context) : ViewGroup(context) {
    private val titleLayout = SingTestTitleLayout(context).also { addView(it) }

    private val messageText = addTextView {
        textSize = 18f
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        layoutMargins(left = 16.dp, right = 16.dp)
        setText(R.string.em_finished)
    }

    private val gradientText = addTextView {
        setText(R.string.singtest_waiting_title)
        textSize = 32f
        gravity = Gravity.CENTER
        setFontWeight(600)
        setShaderLinearGradient(
            context.resources.getIntArray(R.array.singtest_waiting_text_gradient_colors),
            floatArrayOf(0f, 1f),
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleLayout.relayout(0, titleLayout.marginTop, Gravity.START)
        // The sum includes the title row, so h is what remains once every child's height and
        // vertical margins are taken out.
        val n = children.sumOf { v -> v.measuredHeightWithMargins }
        // Free vertical space, shared out between the gaps below the title and the message
        val h = (b - t - n).toFloat()
        // Worked example: a height of 800 with 500 of content leaves 300, so the message gap is 36
        // and the heading gap 72, with 192 left at the bottom; if the content is taller than the
        // view, h is negative and both gaps drop below zero.
        val h1 = (h * 0.12f).roundToInt()
        messageText.relayout(0, titleLayout.bottom + h1, Gravity.CENTER_HORIZONTAL)
        val h2 = (h * 0.24f).roundToInt()
        gradientText.relayout(0, messageText.bottom + h2, Gravity.CENTER_HORIZONTAL)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The title row is measured without its margins counted as used space, unlike the other
        // children.
        measureChild(titleLayout, widthMeasureSpec, heightMeasureSpec)
        children.filter { it != titleLayout }.forEach { view ->
            measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
