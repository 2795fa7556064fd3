/*
 * Builds the stems screen by hand, with one row per player entry rebuilt whenever the view model
 * posts a current result. The rows come from the view model's player list, not from the result, so
 * they follow whatever players exist at that moment. Layout pins the header and list to the top
 * and stacks the controls directly above the export button at the bottom. Export opens a bottom
 * sheet that closes its own dialog through a callback.
 */
package com.cydetro.ralnerix.ui.separation.play

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import com.cydetro.common.LifecycleViewGroup
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.separation.play.export.ExportSettingLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import playback.PlayViewModel
import views.dp
import views.imageView
import views.layoutChild
import views.measuredHeightWithMargins
import views.onClick
import views.setMargins
import views.textView

/** The stems screen: title, one row per stem, the shared controls and export. */
class PlayLayout(activity: ComponentActivity) : LifecycleViewGroup(activity) {
    /**
     * Activity-scoped, so the export sheets that ask the same activity get this same
     * PlayViewModel.
     */
    val viewModel by activity.viewModels<PlayViewModel>()

    val backButton = imageView(44.dp, 44.dp) {
        setImageResource(R.drawable.back_s)
        scaleType = ImageView.ScaleType.CENTER
        onClick { activity.onBackPressedDispatcher.onBackPressed() }
    }

    val titleView = textView(height = 44.dp) {
        setTextColor(Color.WHITE)
        textSize = 18f
        gravity = Gravity.CENTER_VERTICAL
        maxLines = 1
    }

    val trackList = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        this@PlayLayout.addView(this)
    }

    val controlView = PlayControlView(activity, viewModel).apply {
        layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        this@PlayLayout.addView(this)
    }

    val exportButton = textView(ViewGroup.LayoutParams.MATCH_PARENT, 48.dp) {
        setMargins(left = 16.dp, right = 16.dp, bottom = 24.dp)
        setText(R.string.export_audio)
        setTextColor(Color.WHITE)
        textSize = 16f
        gravity = Gravity.CENTER
        onClick { openExport() }
    }

    init {
        setBackgroundColor(Color.BLACK)
    }

    private fun openExport() {
        val dialog = BottomSheetDialog(context)
        val sheet = ExportSettingLayout(context)
        sheet.dismissCallback = dialog::dismiss
        dialog.setContentView(sheet)
        dialog.show()
    }

    override fun onLifecycleReady() {
        // The activity is the observer's owner, so this view must sit in a ComponentActivity.
        viewModel.currentResult.observe(context as ComponentActivity) { result ->
            titleView.text = result?.title
            // Clearing first keeps a repeated post from stacking duplicate rows.
            trackList.removeAllViews()
            viewModel.player.players.forEach { entry ->
                trackList.addView(PlayItemView(context).apply { track = entry })
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChild(0, 0, Gravity.START, backButton)
        layoutChild(0, 0, Gravity.CENTER_HORIZONTAL, titleView)
        layoutChild(0, backButton.bottom + 16.dp, Gravity.START, trackList)
        // Counts up from the bottom. For example, with a height of 800, an export button of 72
        // with margins and controls of 120, the controls start at 608.
        layoutChild(0, b - t - exportButton.measuredHeightWithMargins - controlView.measuredHeight, Gravity.START, controlView)
        // The 16dp matches the export button's left margin.
        layoutChild(16.dp, b - t - exportButton.measuredHeightWithMargins, Gravity.START, exportButton)
    }
}
