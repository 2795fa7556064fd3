/*
 * Stacks a white elapsed-time label, a 90dp record icon and a status line vertically, and keeps
 * them in sync with the activity's RecordViewModel. The view only reads and displays `isRecording`
 * and `recordDuration`; it does not change them itself. Clicks on the icon go to
 * RecordClickListener, which gets this bar. Observers are registered once the lifecycle is ready.
 * Measuring sums the children's heights with margins, and layout places them top to bottom at the
 * left edge.
 */
package com.cydetro.ralnerix.ui.custom.record

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.core.view.marginTop
import com.cydetro.ralnerix.R
import com.cydetro.common.LifecycleViewGroup
import utils.formatDuration
import viewmodel.RecordViewModel
import views.DimensionUtils
import views.LayoutUtils
import views.MarginUtils
import views.ViewBuilder
import views.ViewClickBinder

class AudioBar(context: Context) : LifecycleViewGroup(context) {

    // Shares the view model of the hosting activity.
    private val viewModelLazy = (this.context as ComponentActivity).viewModels<RecordViewModel>()
    /**
     * The cast in the initializer runs at construction, so this view must be created with a
     * ComponentActivity context; the view model itself is resolved on first access.
     */
    val viewModel get() = viewModelLazy.value

    /**
     * Starts empty and is filled only by the `recordDuration` observer.
     */
    private val timeText = ViewBuilder.textView(
        parent = this,
    ) {
        setTextColor(Color.WHITE)
        textSize = 16f
    }

    private val recordIcon = ViewBuilder.imageView(
        parent = this,
        width = DimensionUtils.dp(90),
        height = DimensionUtils.dp(90),
    ) {
        MarginUtils.setMargins(this, top = DimensionUtils.dp(16))
        setImageResource(R.drawable.ic_record_0)
        scaleType = ImageView.ScaleType.CENTER
        ViewClickBinder.setOnClick(view = this, listener = RecordClickListener(context, this@AudioBar))
    }

    private val statusText = ViewBuilder.textView(
        parent = this,
        height = DimensionUtils.dp(44),
    ) {
        MarginUtils.setMargins(this, top = DimensionUtils.dp(12))
        setPadding(DimensionUtils.dp(16), 0, DimensionUtils.dp(16), 0)
        setTextColor(Color.WHITE)
        textSize = 16f
        setLineSpacing(DimensionUtils.dpFloat(2), 1f)
        setText(R.string.record_tips)
        gravity = Gravity.CENTER_HORIZONTAL
    }

    override fun onLifecycleReady() {
        // Both observers use this view as the LifecycleOwner, so they are tied to its lifecycle
        // rather than to the activity's.
        viewModel.isRecording.observe(this) {
            if (it) {
                recordIcon.setImageResource(R.drawable.ic_record_1)
                statusText.setText(R.string.record_stop)
            } else {
                recordIcon.setImageResource(R.drawable.ic_record_0)
                // A null duration counts as 0; after stopping, a positive duration switches the
                // status to the record text, and zero brings back the tips.
                val duration = viewModel.recordDuration.value ?: 0L
                statusText.setText(if (duration > 0) R.string.record else R.string.record_tips)
            }
        }
        viewModel.recordDuration.observe(this) {
            if (it > 0) {
                // Integer division drops the remainder before formatting, e.g. 65400 becomes 65.
                timeText.text = (it / 1000).toInt().formatDuration()
            } else {
                // Zero or negative durations blank the label instead of showing a zero time.
                timeText.text = ""
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        // For example, the total is the time text's height, plus 90dp + 16dp for the icon, plus
        // 44dp + 12dp for the status line.
        val height = children.fold(0) { acc, child ->
            acc + LayoutUtils.heightWithMargins(child)
        }

        // resolveSize keeps the summed height unless the parent's spec caps or fixes it.
        setMeasuredDimension(widthMeasureSpec, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are stacked vertically, each placed below the previous one plus its own top margin.
        val cl = 0
        var ct = 0

        LayoutUtils.layoutAt(cl, ct, 1, timeText)

        // This must run after `timeText` is laid out, because it reads that child's new bottom.
        ct = timeText.bottom + recordIcon.marginTop

        LayoutUtils.layoutAt(cl, ct, 1, recordIcon)

        ct = recordIcon.bottom + statusText.marginTop

        LayoutUtils.layoutAt(cl, ct, 1, statusText)
    }
}
