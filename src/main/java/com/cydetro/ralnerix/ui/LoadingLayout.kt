/*
 * A loading card: a 32dp spinner centred above a message, stacked inside 16dp padding. onMeasure
 * sums the two children's heights so the card wraps them, and onLayout places the message below
 * the spinner plus the message's top margin. The white rounded background is added only on the
 * first setMessage call, so until a message is set the card has none.
 */
package com.cydetro.ralnerix.ui

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView

import com.cydetro.ralnerix.R

import views.progressBar
import views.textView
import views.colorOf
import views.dp
import views.dpF
import views.heightOf
import views.setMargins
import views.placeView
import views.roundBackground
import views.stringOf

class LoadingLayout(context: Context) : ViewGroup(context) {

    val progressBar: ProgressBar = progressBar(dp(32), dp(32), block = ProgressStyle)

    val messageView: AppCompatTextView = textView(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, block = MessageStyle)

    init {
        val padding = dp(16)
        setPadding(padding, padding, padding, padding)
        setMargins(left = dp(32), right = dp(32))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val height = progressBar.heightOf() + messageView.heightOf()
        // resolveSize keeps the content height under an AT_MOST limit and gives way to an EXACTLY
        // spec; say padding 16+16, spinner 32 and text 20 pixels give 84 when unconstrained.
        val measuredHeight = resolveSize(paddingTop + paddingBottom + height, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, measuredHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        placeView(0, paddingTop, Gravity.CENTER_HORIZONTAL, progressBar)
        val messageTopMargin = (messageView.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
        // progressBar.bottom holds its value only after the line above has placed the spinner, so
        // this order matters.
        placeView(0, progressBar.bottom + messageTopMargin, Gravity.CENTER_HORIZONTAL, messageView)
    }

    fun setMessage(id: Int) {
        setMessage(stringOf(id))
    }

    fun setMessage(message: String) {
        messageView.text = message
        // Only the first message sets the background; later calls change just the text.
        if (this.background == null) {
            this.roundBackground(dpF(6), color = colorOf(R.color.white))
        }
    }
}
