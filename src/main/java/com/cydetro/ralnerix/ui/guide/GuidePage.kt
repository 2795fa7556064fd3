/*
 * Builds one guide page: a FullScreenVideoView filling the page, with a label and a title stacked
 * at the bottom over the video. Callers fill the page through the setters for the video URI,
 * label, title and title size. The video view gets a completion listener that holds both this page
 * and the video view. In layout the video goes at the origin, the title is anchored to the bottom
 * edge, and the label is placed above the title's top.
 */
package com.cydetro.ralnerix.ui.guide

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import views.placeAbove
import guide.VideoCompletionListener
import guide.VideoErrorListener
import views.placeView
import views.setBorders
import views.setFontWeight
import views.setMargins
import views.textView
import views.toPx

class GuidePage(context: Context) : ViewGroup(context) {

    /**
     * Starts at defaultValue (0) until a caller assigns it.
     */
    var pageIndex = defaultValue

    /**
     * Property initializers run before the init block, so the video view is added before the text
     * views and is drawn beneath them.
     */
    private val videoView = FullScreenVideoView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(-1, -1)
        setOnCompletionListener(VideoCompletionListener(this@GuidePage, this))
        setOnErrorListener(VideoErrorListener())
        addView(this)
    }

    private val labelView: AppCompatTextView

    private val titleView: AppCompatTextView

    init {
        // LabelStyle and ContentStyle are function objects that the textView builder applies to
        // each new view.
        labelView = textView(-1, -2, LabelStyle)
        titleView = textView(-1, -2, ContentStyle)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Layout video view
        videoView.placeView(0, 0)
        val totalHeight = b - t

        titleView.run {
            this.placeAbove(0, totalHeight, Gravity.CENTER_HORIZONTAL)
        }

        // The label is anchored to titleView.top, so it must be placed after the title in this
        // method.
        labelView.run {
            val y = titleView.top
            this.placeAbove(0, y, Gravity.CENTER_HORIZONTAL)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach { child ->
            // Use marginParams for View group with margins
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    object LabelStyle : (TextView) -> Unit {
        override fun invoke(view: TextView) {
            view.setMargins(bottom = 16.toPx)
            view.setPadding(18.toPx, 0, 18.toPx, 0)

            view.setTextColor(Color.WHITE)
            view.setFontWeight(600)
            view.textSize = 32f
            view.gravity = Gravity.CENTER
            view.isAllCaps = true
        }
    }

    object ContentStyle : (TextView) -> Unit {
        override fun invoke(view: TextView) {
            view.setMargins(bottom = 80.toPx)
            view.setPadding(10.toPx, 0, 10.toPx, 0)
            view.setTextColor(Color.WHITE)
            view.setFontWeight(600)
            view.textSize = 20f
            view.gravity = Gravity.CENTER
            // Caps the title's height, and the autosizing set up in setTitleSize shrinks text to
            // fit within it.
            view.maxHeight = 120.toPx
            view.setBorders(bottom = true)
        }
    }

    fun setUri(uri: Uri) {
        // Set video URI
        videoView.setVideoURI(uri)
    }

    fun setLabel(label: String) {
        labelView.text = label
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * Unit 2 is TypedValue.COMPLEX_UNIT_SP. The text is sized to the given value, then uniform
     * autosizing runs from 16 up to that value in steps of 2; size 28 allows 16, 18, … 28. The
     * framework rejects a maximum that is not above the 16 minimum, so size must exceed 16.
     */
    fun setTitleSize(size: Int) {
        titleView.apply {
            isAllCaps = true
            val s = size.toFloat()
            setTextSize(s)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 16, size, 2, 2)
            } else {
                setAutoSizeTextTypeUniformWithConfiguration(16, size, 2, 2)
            }
        }
    }

    companion object {
        const val defaultValue = 0
    }
}
