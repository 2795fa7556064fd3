/*
 * Builds the shared voice-match recording screen: a title, a large label, a record button with a
 * hint below it, and a duration readout above it. Subclasses supply the title, duration view and
 * button, while the base class creates the label and hint. The base class measures every child and
 * places them from top to bottom, anchoring the button at a fixed fraction of the height.
 * updateRecordState switches the button's animation, icon and hint text between the recording and
 * idle states.
 */
package com.cydetro.ralnerix.ui.myvoice.match

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.myvoice.match.singtest.SingTestRecordButton
import com.cydetro.ralnerix.ui.myvoice.match.singtest.SingTestTitleLayout
import com.cydetro.common.LifecycleViewGroup
import com.cydetro.common.ToastUtils
import kotlin.math.roundToInt
import views.applyMargins
import views.dp
import views.heightOf
import views.textView
import views.setFontWeight
import views.margins

abstract class BaseRecordingLayout(context: Context) : LifecycleViewGroup(context) {

    abstract val titleLayout: SingTestTitleLayout
    /**
     * Exposes the private label so that subclasses can place their own views below its bottom
     * edge.
     */
    val tvLabel: AppCompatTextView get() = label
    abstract val tvDuration: TextView
    abstract val btnRecord: SingTestRecordButton

    /**
     * When idle, durationMs picks the hint: 0 or less gives the click-to-record hint, and above 0
     * gives the cancelled hint. Below 60000 ms it also shows a too-short toast, so 45000 shows
     * both and 90000 only the hint.
     */
    fun updateRecordState(isRecording: Boolean, durationMs: Long) {
        if (isRecording) {
            val button = btnRecord
            button.pulseView.startAnimation(button.pulseAnimation)
            // icon shown while recording
            button.iconView.setImageResource(2131231032)
            hintView.setText(R.string.sing_test_lyrics_recording)
        } else {
            val button = btnRecord
            button.pulseView.clearAnimation()
            // icon shown while idle
            button.iconView.setImageResource(2131231033)
            if (durationMs > 0) {
                hintView.setText(R.string.sing_test_record_cancelled)
                if (durationMs < 60000L) {
                    ToastUtils.show(this, R.string.toast_too_short)
                }
            } else {
                hintView.setText(R.string.sing_test_click_to_record)
            }
        }
    }

    /**
     * Order matters because each later child reads an edge of one placed before it: the label
     * reads the title, and the hint and duration read the button.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        titleLayout.applyMargins(
            left = 0,
            top = titleLayout.marginTop,
            originGravity = Gravity.START
        )
        label.applyMargins(
            left = label.marginLeft,
            top = titleLayout.bottom + label.marginTop,
            originGravity = Gravity.START
        )
        val rootHeight = bottom - top
        // the record button sits at 76% of the layout height
        val pivotY = rootHeight * 0.76f
        btnRecord.applyMargins(
            left = btnRecord.marginLeft,
            top = pivotY.roundToInt(),
            originGravity = Gravity.CENTER_HORIZONTAL
        )
        hintView.applyMargins(
            left = hintView.marginLeft,
            top = btnRecord.bottom,
            originGravity = Gravity.CENTER_HORIZONTAL
        )

        // Uses the measured height because the view is placed bottom-up. A 40 px view over a
        // button whose top is 1520 starts at 1480.
        val durationHeight = tvDuration.measuredHeight
        tvDuration.applyMargins(
            left = 0,
            top = btnRecord.top - durationHeight,
            originGravity = Gravity.CENTER_HORIZONTAL
        )
    }

    /**
     * The title is measured without its margins, while margins are subtracted for every other
     * child.
     */
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        titleLayout.let {
            measureChild(it, widthMeasureSpec, heightMeasureSpec)
        }
        children.filter { it != titleLayout }.forEach {
            measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    private val label = textView {
        margins(16.dp, 24.dp, 16.dp)
        textSize = 32f
        setTextColor(Color.WHITE)
        setFontWeight(600)
        setText(R.string.sing_test_click_record)
    }

    /**
     * This starting text matches the idle hint that updateRecordState shows for a zero duration.
     */
    private val hintView = textView {
        margins(top = 12.dp)
        textSize = 16f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        setText(R.string.sing_test_click_to_record)
    }

}
