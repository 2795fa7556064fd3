/*
 * Base for the wizard pages. Subclasses call title, description and button in their init blocks;
 * each call appends a styled child, so the order of calls is the on-screen order. Measuring runs
 * in two passes. First, every child except the first RecyclerView is measured and its height with
 * margins is added up. Then that list is measured with the sum counted as used height, so it gets
 * only what remains.
 */
package com.cydetro.ralnerix.ui.custom

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import views.dp
import views.dpF
import views.layoutVertically
import views.measuredHeightWithMargins
import views.onClick
import views.roundBackground
import views.setFontWeight
import views.setMargins
import views.textView

/**
 * A page of the custom-voice wizard: its views stacked top-down, a list among them taking the
 * height the others leave.
 */
abstract class StepLayout(context: Context) : ViewGroup(context) {

    /**
     * Assumes the page sits in a CustomVoiceActivity; any other context makes this cast throw
     * ClassCastException.
     */
    val activity get() = context as CustomVoiceActivity

    fun title(res: Int) = textView(MATCH_PARENT, WRAP_CONTENT) {
        setMargins(20.dp, 24.dp, 20.dp)
        setTextColor(Color.WHITE)
        textSize = 28f
        setFontWeight(700)
        setText(res)
    }

    fun description(res: Int) = textView(MATCH_PARENT, WRAP_CONTENT) {
        setMargins(20.dp, 12.dp, 20.dp)
        setTextColor(Color.WHITE)
        textSize = 15f
        setText(res)
    }

    /**
     * The action runs on every tap; the button itself keeps no state.
     */
    fun button(res: Int, action: () -> Unit) = textView(MATCH_PARENT, 50.dp) {
        setMargins(20.dp, 16.dp, 20.dp)
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        textSize = 16f
        setFontWeight(600)
        setText(res)
        roundBackground(25.dpF, Color.WHITE)
        onClick { action() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the first RecyclerView gets the leftover; a second list would be measured in the
        // first pass like any other view.
        val list = children.firstOrNull { it is RecyclerView }
        var used = 0
        children.filter { it != list }.forEach {
            measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0)
            used += it.measuredHeightWithMargins
        }
        // E.g. a parent height of 800, with 300 used by the title, description and button, leaves
        // 500 for the list.
        list?.let { measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, used) }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) = layoutVertically()
}
