/*
 * Lays out a back button, a title, a record list and an audio bar inside one custom ViewGroup,
 * driven by a RecordViewModel scoped to the hosting activity. Its observers start recording and
 * show or hide a loading dialog. onMeasure sets the narrow flag that onLayout reads, so measuring
 * must come first.
 */
package com.cydetro.ralnerix.ui.custom.record

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import androidx.core.view.setPadding
import androidx.lifecycle.LifecycleOwner
import com.cydetro.ralnerix.R
import app.ui.builders.LoadingDialog
import records.DismissListener
import records.RecordAdapter
import viewmodel.RecordViewModel
import views.isPortrait
import views.imageView
import views.recyclerView
import views.addRecyclerView
import views.clickEffect
import views.centerY
import views.cornerLayer
import views.dp
import views.halfMeasuredHeight
import views.addTextView
import views.dpf
import views.measuredHeightWithMargins
import views.onClick
import views.fontWeight
import views.getColorCompat
import views.layoutAt
import views.margins

class RecordingLayout(context: Context) : ViewGroup(context) {

    /**
     * The cast runs at construction, so the context must be a ComponentActivity.
     */
    private val viewModel by (context as ComponentActivity).viewModels<RecordViewModel>()
    /**
     * Keeps the most recently shown dialog so the dismissDialog observer can close it.
     */
    private var dialog: LoadingDialog? = null

    /**
     * When true, the title shares the back button's row instead of sitting below it.
     */
    private var narrow = false

    private val backButton = imageView(44.dp, 44.dp) {
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.drawable.ic_back)
        clickEffect()
        onClick(BackClickListener(context))
    }

    private val titleView = addTextView {
        margins(16.dp, 8.dp, 16.dp)
        setTextColor(Color.WHITE)
        textSize = 32f
        fontWeight(600)
        setText(R.string.create_audio)
    }

    private val adapter = RecordAdapter().also { adapter ->
        adapter.emptyString = R.string.error_no_record
    }

    private val recyclerView = addRecyclerView(MATCH_PARENT, WRAP_CONTENT) {
        margins(16.dp, 24.dp, 16.dp, 24.dp)
        setPadding(20.dp)
        clipToPadding = false
        cornerLayer(16.dpf, backgroundColor = getColorCompat(2131099683))
        adapter = this@RecordingLayout.adapter
    }

    /**
     * Needs MarginLayoutParams because measureChildWithMargins casts to that type.
     */
    private val audioBar = AudioBar(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
    }.also { addView(it) }

    init {
        // A null value throws here.
        viewModel.recordRequest.observe(context as LifecycleOwner) {
            if (it!!) viewModel.startRecording()
        }
        viewModel.showDialog.observe(context as LifecycleOwner) {
            if (it) {
                LoadingDialog(context).also { dialog = it }.show()
                dialog?.setOnDismissListener(DismissListener(context, 0))
            }
        }
        // Does nothing if no dialog has been shown yet.
        viewModel.dismissDialog.observe(context) {
            if (it) {
                dialog?.dismiss()
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        backButton.layoutAt(backButton.marginLeft, backButton.marginTop, Gravity.START)
        if (narrow) {
            // Top is the back button's centerY minus half the title height, which lines their
            // centres up.
            titleView.layoutAt(0, backButton.centerY - titleView.halfMeasuredHeight, Gravity.CENTER_HORIZONTAL)
        } else {
            titleView.layoutAt(titleView.marginLeft, backButton.bottom + titleView.marginTop, Gravity.START)
        }
        recyclerView.layoutAt(recyclerView.marginLeft, titleView.bottom + recyclerView.marginTop, Gravity.START)
        if (isPortrait) {
            // Top is the list's centerY minus half the bar height; e.g. centerY 400 and bar 120
            // give 400 + 60 - 120 = 340.
            audioBar.layoutAt(0, recyclerView.centerY + audioBar.measuredHeightWithMargins / 2 - audioBar.measuredHeightWithMargins, Gravity.END)
        } else {
            // b - t is this view's height, so the bar ends flush with the bottom.
            audioBar.layoutAt(0, b - t - audioBar.measuredHeightWithMargins, Gravity.END)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isPortrait) {
            narrow = true
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // E.g. 1080 px wide gives a 360 px bar.
            val partWidth = width / 3
            audioBar.layoutParams.width = partWidth
            children.filter { it != recyclerView }.forEach { measureChild(it, widthMeasureSpec, heightMeasureSpec) }
            // The list gives up the bar's width and only the title's height, because the narrow
            // title sits beside the back button.
            measureChildWithMargins(recyclerView, widthMeasureSpec, partWidth, heightMeasureSpec, titleView.measuredHeightWithMargins)
        } else {
            val otherHeight = children.filter { it != recyclerView }.map {
                measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0)
                it.measuredHeightWithMargins
            }.sum()
            // E.g. height 1000 px with 700 px used by the other children leaves 300 px, which is
            // compared against 360.dp in pixels.
            narrow = MeasureSpec.getSize(heightMeasureSpec) - otherHeight < 360.dp
            // In narrow mode the title sits beside the back button, so its height is not deducted.
            measureChildWithMargins(recyclerView, widthMeasureSpec, 0, heightMeasureSpec, if (narrow) otherHeight - titleView.measuredHeightWithMargins else otherHeight)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
