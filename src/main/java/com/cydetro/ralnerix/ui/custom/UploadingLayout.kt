/*
 * Layout that shows a voice upload: a title, a description, a hidden finish button, a horizontal
 * progress bar and a hidden spinner, stacked vertically by its own onLayout. Once the lifecycle is
 * ready, it observes uploadState on the activity's CustomVoiceViewModel. While the status is 1 it
 * mirrors the progress and switches to the spinner at 100. Any other status reveals the finish
 * button and hides both indicators. The finish button deletes the cached avatar and the recording
 * directory, then finishes the host activity with RESULT_OK.
 */
package com.cydetro.ralnerix.ui.custom

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import app.ui.edit.CustomVoiceViewModel
import views.CoverStyler
import views.DimensionUtils
import views.MarginUtils
import views.ResourceUtils
import views.ViewBuilder
import views.ViewClickBinder
import androidx.core.view.children
import storage.RecordingStore
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import java.io.File

class UploadingLayout(context: Context) : BaseSheetLayout(context) {

    /**
     * The cast runs at construction, so a context that is not a ComponentActivity throws
     * ClassCastException. The view model itself is resolved lazily on first access and is shared
     * with that activity.
     */
    private val viewModelLazy = (this.context as ComponentActivity).viewModels<CustomVoiceViewModel>()

    private val viewModel: CustomVoiceViewModel
        get() = viewModelLazy.value

    private val titleView: AppCompatTextView
    private val descriptionView: AppCompatTextView
    private val actionButton: AppCompatTextView
    private val progressBar: ProgressBar
    private val spinnerView: ProgressBar

    init {
        titleView = ViewBuilder.textView(
            parent = this,
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        ) {
            val horizontalMarginPx = DimensionUtils.dp(20)
            val topMarginPx = DimensionUtils.dp(48)
            MarginUtils.setMargins(this, horizontalMarginPx, topMarginPx, horizontalMarginPx)

            setText(R.string.voice_title)
            setTextColor(Color.WHITE)
            setTextSize(24f)
            MarginUtils.setFontWeight(this, 600)
            gravity = Gravity.CENTER_HORIZONTAL
        }

        descriptionView = ViewBuilder.textView(
            parent = this,
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        ) {
            val horizontalMarginPx = DimensionUtils.dp(20)
            val topMarginPx = DimensionUtils.dp(16)
            MarginUtils.setMargins(this, horizontalMarginPx, topMarginPx, horizontalMarginPx)

            setText(R.string.voice_desc)
            setTextColor(Color.WHITE)
            setTextSize(16f)
            gravity = Gravity.CENTER_HORIZONTAL
            setLineSpacing(DimensionUtils.dpFloat(6), 1f)
        }

        actionButton = ViewBuilder.textView(
            parent = this,
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = DimensionUtils.dp(44)
        ) {
            val horizontalMarginPx = DimensionUtils.dp(30)
            val topMarginPx = DimensionUtils.dp(16)
            MarginUtils.setMargins(this, horizontalMarginPx, topMarginPx, horizontalMarginPx)

            setText(R.string.pop_finish_voice_button)
            setTextColor(Color.WHITE)
            setTextSize(16f)
            MarginUtils.setFontWeight(this, 600)
            gravity = Gravity.CENTER
            val colors = context.resources.getIntArray(R.array.button_gradient_selector)
            CoverStyler.setGradientBackground(this, DimensionUtils.dpFloat(22), colors)
            // Stays hidden until uploadState reports a status other than 1.
            visibility = View.GONE

            ViewClickBinder.bindClick(this) {
                // Dismisses first, then removes the cached avatar and the RecordingStore
                // directory. A context that is not an Activity skips only the result and the
                // finish.
                dismiss()

                val avatarFile = File(context.cacheDir, "avatar")
                RecordingStore.delete(avatarFile)

                val tempDir = File(RecordingStore.dir)
                RecordingStore.delete(tempDir)

                val activity = context as? Activity
                activity?.run {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }

        // Created with the horizontal style attribute so it draws determinate progress from 0 up
        // to max 100. It gets MarginLayoutParams before its margins are set and is added to this
        // layout explicitly.
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            val height = DimensionUtils.dp(5)
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            MarginUtils.setMargins(this, left = DimensionUtils.dp(24), top = DimensionUtils.dp(36), right = DimensionUtils.dp(24))
            max = 100
            progress = 0
            progressDrawable = ResourceUtils.drawable(this@apply, R.drawable.progress_part)

            this@UploadingLayout.addView(this@apply)
            this@apply.visibility = View.VISIBLE
        }

        spinnerView = ViewBuilder.progressBar(
            parent = this
        ) {
            MarginUtils.setMargins(this, top = DimensionUtils.dp(16))
            // Shown only once an upload reports progress of 100 or more.
            visibility = View.GONE
        }
    }

    override fun onLifecycleReady() {
        viewModel.uploadState.observe(this) {
            // Only status 1 counts as uploading; any other value takes the finished branch.
            val uploading = it.status == 1
            val spin = spinnerView
            val progress = progressBar

            if (uploading) {
                progress.progress = it.progress
                // At 100 or more the bar gives way to the spinner, while the status stays 1. For
                // example, progress 100 hides the bar and shows the spinner, but 99 keeps the bar.
                if (it.progress >= 100) {
                    progress.visibility = View.GONE
                    spin.visibility = View.VISIBLE
                }
            } else {
                actionButton.visibility = View.VISIBLE
                progress.visibility = View.GONE
                spin.visibility = GONE
            }
        }
    }

    // Stacks the children vertically, each below the previous one.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The running top starts at 0. Each child is placed at the running top plus its own top
        // margin; for example, the title with a 48dp margin lands at 48dp. The running top then
        // grows by whatever heightWithMargins returns for that child.
        var currentTop = 0
        for (view in children) {
            val top = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            ResourceUtils.layoutChild(0, currentTop + top, 1, view)
            val result = ResourceUtils.heightWithMargins(view)
            currentTop += result
        }
    }

    // Height covers the title and description plus a fixed extra space.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Every child is measured so onLayout has sizes to use. The height, though, sums only the
        // title, the description and a fixed 90dp, whatever the visibility of the button, bar and
        // spinner.
        for (child in children) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        val titleHeight = ResourceUtils.heightWithMargins(titleView)
        val descHeight = ResourceUtils.heightWithMargins(descriptionView)

        val reserve = DimensionUtils.dp(90)

        val totalHeight = titleHeight + descHeight + reserve

        // Under EXACTLY the spec's size wins. Under AT_MOST the sum is capped at the spec's size.
        // Under UNSPECIFIED the sum is used as is.
        val resolvedHeight = View.resolveSize(totalHeight, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, resolvedHeight)
    }
}
