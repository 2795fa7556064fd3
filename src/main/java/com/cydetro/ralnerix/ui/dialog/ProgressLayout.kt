/*
 * Shows a loading panel with a 32dp spinner above an optional message line. MessageTextInit starts
 * the message view hidden; setMessage reveals it and adds a rounded background the first time it
 * runs. onMeasure sums the two children's heights plus padding. onLayout stacks them using that
 * padding and the message's top margin.
 */
package com.cydetro.ralnerix.ui.dialog

import com.cydetro.ralnerix.R
import views.roundBackground
import views.DimensionUtils
import views.MarginUtils
import views.ResourceUtils
import views.ViewBuilder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.marginTop
import androidx.core.view.setPadding

class ProgressLayout(context: Context) : ViewGroup(context) {

    val progressBar: ProgressBar = ViewBuilder.progressBar(
        this,
        DimensionUtils.dp(32),
        DimensionUtils.dp(32),
        ProgressBarInit)

    val messageView: AppCompatTextView = ViewBuilder.textView(
        this,
        -1,
        -2,
        MessageTextInit)

    init {
        setPadding(DimensionUtils.dp(16))
        MarginUtils.setMargins(this, DimensionUtils.dp(32), 0, DimensionUtils.dp(32), 0)
    }

    /**
     * Vertical padding counts twice, once at the top and once at the bottom, each 16dp from init.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val height = ResourceUtils.measuredHeightWithMargins(progressBar) + ResourceUtils.measuredHeightWithMargins(messageView)
        setMeasuredDimension(
            widthMeasureSpec,
            View.resolveSize(paddingTop + paddingBottom + height, heightMeasureSpec)
        )
    }

    /**
     * Resolves the string resource and then behaves like the String overload.
     */
    fun setMessage(@StringRes resId: Int) {
        setMessage(ResourceUtils.getString(this, resId))
    }

    fun setMessage(message: String) {
        messageView.let {
            it.visibility = View.VISIBLE
            it.text = message
            // The background is created only once, so later messages keep the same rounded
            // overlay.
            if (background == null) {
                roundBackground(DimensionUtils.dpFloat(12), ResourceUtils.color(this, R.color.rounded_overlay))
            }
        }
    }

    /**
     * The spinner is laid out first because the message's top is read from progressBar.bottom.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        ResourceUtils.layoutWithGravity(0, paddingTop, 1, progressBar)
        ResourceUtils.layoutWithGravity(0, progressBar.bottom + messageView.marginTop, 1, messageView)
    }
}
