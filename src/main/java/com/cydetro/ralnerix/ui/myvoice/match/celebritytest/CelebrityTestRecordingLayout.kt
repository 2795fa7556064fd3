/*
 * Builds the celebrity voice-match recording screen on the shared recording layout and adds a
 * lyric list under the label. Tapping the record button starts recording through the hosting
 * activity, or first requests microphone permission. Once the lifecycle is ready, the view model's
 * recording flag and duration drive the button state and the elapsed-time text.
 */
package com.cydetro.ralnerix.ui.myvoice.match.celebritytest

import adapters.LyricAdapter
import android.Manifest
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import com.cydetro.ralnerix.R
import myvoice.match.BaseRecordActivity
import com.cydetro.ralnerix.ui.myvoice.match.BaseRecordingLayout
import com.cydetro.ralnerix.ui.myvoice.match.singtest.SingTestRecordButton
import com.cydetro.ralnerix.ui.myvoice.match.singtest.SingTestTitleLayout
import utils.formatDuration
import utils.hasPermission
import viewmodel.TestViewModel
import views.applyMargins
import views.bindClick
import views.colorOf
import views.dp
import views.dpF
import views.margins
import views.recyclerView
import views.roundBackground
import views.textView

class CelebrityTestRecordingLayout(context: Context) : BaseRecordingLayout(context) {

    /**
     * The cast runs when the view is constructed, so a non-ComponentActivity context fails there.
     * The view model itself is fetched lazily on first use.
     */
    private val viewModel: TestViewModel by (this.context as ComponentActivity).viewModels()

    override val titleLayout: SingTestTitleLayout =
        SingTestTitleLayout(context).also {
            it.setTitle(R.string.sing_test)
            addView(it)
        }

    private val adapter = LyricAdapter().apply { placeholderRes = R.string.loading_lyric }
    /**
     * Half the screen height, e.g. 1200 px on a 2400 px display, regardless of this layout's own
     * size.
     */
    private val recyclerView = recyclerView(
        width = ViewGroup.LayoutParams.MATCH_PARENT,
        height = (resources.displayMetrics.heightPixels / 2)
    ) {
        margins(16.dp, 24.dp, 16.dp)
        val padding = 20.dp
        setPadding(padding, padding, padding, padding)
        // Lets rows scroll through the 20 dp padding instead of being cut off at its edge.
        clipToPadding = false
        roundBackground(color = colorOf(R.color.white_4), radius = 16.dpF)
        // The qualified this is needed because, inside this block, adapter names the
        // RecyclerView's own property.
        adapter = this@CelebrityTestRecordingLayout.adapter
    }

    override val btnRecord = SingTestRecordButton(context).also { button ->
        button.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        button.margins(bottom = 12.dp)
        addView(button)

        button.bindClick {
            // Hosted by either voice-match test activity.
            val activity = context as BaseRecordActivity
            // Recording starts at once only when permission is already granted; otherwise this
            // handler only launches the permission request.
            if (activity.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                activity.viewModel.startRecording()
            } else {
                activity.recordLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }

    override val tvDuration: AppCompatTextView = textView {
        margins(bottom = 8.dp)
        textSize = 16f
        setTextColor(Color.WHITE)
    }

    override fun onLifecycleReady() {
        // Reads the duration at the moment the flag changes and uses 0 when none has been posted
        // yet.
        viewModel.isRecording.observe(this) { isRecording ->
            updateRecordState(isRecording, viewModel.duration.value ?: 0L)
        }
        viewModel.duration.observe(this) { durationMs ->
            tvDuration.text = if (durationMs > 0) (durationMs / 1000).toInt().formatDuration() else ""
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Must run first, because the list is placed below the label's bottom edge, which the base
        // layout sets.
        super.onLayout(changed, left, top, right, bottom)
        recyclerView.applyMargins(
            left = recyclerView.marginLeft,
            top = tvLabel.bottom + recyclerView.marginTop,
            originGravity = Gravity.START
        )
    }

}
