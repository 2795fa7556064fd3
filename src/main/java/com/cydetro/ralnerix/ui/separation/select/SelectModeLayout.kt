/*
 * A bottom-sheet layout that lets the user pick a separation mode and starts the separation job.
 * It shares the activity's SeparationViewModel and the selectedIndex LiveData, which it hands to
 * ModeListAdapter. The start button gates the job on subscription and file size, sets an uploading
 * state and launches GenerateSeparationJob. The init block observes that state to drive the
 * loading dialog and, on completion, to set RESULT_OK and close the sheet. onMeasure and onLayout
 * stack the header, icon and list, and pin the button to the bottom edge.
 */
package com.cydetro.ralnerix.ui.separation.select

import model.SeparationState
import app.separation.viewmodel.GenerateSeparationJob
import app.separation.viewmodel.ModeListAdapter
import app.separation.viewmodel.SeparationViewModel
import files.FileUtils
import core.openSubscription
import views.applyClickEffect
import views.dp
import views.imageView
import utils.launch
import views.margins
import views.measuredHeightWithMargins
import views.onClick
import views.recyclerView
import views.setFontWeight
import views.setFrame
import views.textView
import app.billing.SeparationSettings
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import model.UploadState
import views.placeAbove
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import com.cydetro.common.ToastUtils
import com.tencent.mmkv.MMKV
import app.ui.builders.addIconText
import app.ui.builders.DismissTask
import app.ui.builders.LoadingDialog
import java.util.Locale

class SelectModeLayout(context: Context) : BaseSheetLayout(context) {

    /**
     * The view model is scoped to the hosting activity, so the context must be a
     * ComponentActivity, otherwise the cast throws.
     */
    private val viewModel by (context as ComponentActivity).viewModels<SeparationViewModel>()
    private val progressDialog = LoadingDialog(context)
    /**
     * The adapter writes the chosen row here, and startSeparation reads it as an index into
     * SeparationState.modes.
     */
    private val selectedIndex = MutableLiveData(DEFAULT_VALUE)

    private val iconView: AppCompatImageView = imageView(44.dp, 44.dp) {
        setImageResource(R.drawable.baseline_close_24)
        scaleType = ImageView.ScaleType.CENTER
        applyClickEffect()
        onClick(SelectModeClickListener(this@SelectModeLayout))
    }

    private val headerView = textView(ViewGroup.LayoutParams.MATCH_PARENT, 44.dp) {
        margins(left = 60.dp, right = 60.dp)
        setTextColor(Color.WHITE)
        textSize = 16f
        setFontWeight(600)
        gravity = Gravity.CENTER
        setText(R.string.hint_select_the_mode)
    }

    private val adapter = ModeListAdapter(selectedIndex)
    private val recyclerView: RecyclerView = recyclerView {
        adapter = this@SelectModeLayout.adapter
        // The 68dp bottom padding with clipToPadding off lets rows scroll into the padding area
        // instead of being cut at the padding edge.
        setPadding(DEFAULT_PADDING.dp, 12.dp, DEFAULT_PADDING.dp, 68.dp)
        clipToPadding = false
        addItemDecoration(ModeItemDecoration())
    }

    private val actionButton: AppCompatTextView = addIconText(R.string.common_action_text_start_separation).apply {
        margins(left = DEFAULT_PADDING.dp, right = DEFAULT_PADDING.dp, bottom = 24.dp)
        onClick {
            startSeparation(this@SelectModeLayout)
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0
        private const val DEFAULT_PADDING = 16

        private fun startSeparation(layout: SelectModeLayout) {
            // Without a subscription only one free separation is allowed.
            if (SeparationSettings.isSubscribed() || MMKV.defaultMMKV().getInt("separation_count", 0) < 1) {
                val vm = layout.viewModel
                // The size check runs only when stage is 1; a null fileUri counts as size 0 and
                // passes.
                if (vm.stage == 1) {
                    val fileUri = vm.fileUri
                    val fileSize = if (fileUri != null) FileUtils.getFileSize(fileUri) else 0L
                    // The limit is compared in bytes, so 45,000,001 bytes is rejected while the
                    // toast reports it as 45MB.
                    if (fileSize > 45_000_000) {
                        val maxFileSize = 45
                        val message = String.format(Locale.US, "%dMB", maxFileSize)
                        ToastUtils.show(layout.context.getString(R.string.error_file_exceed_size_limit, message))
                        return
                    }
                }

                // A null selection falls back to index 0.
                val modeItem = SeparationState.modes[layout.selectedIndex.value ?: DEFAULT_VALUE]
                val mode = modeItem.id
                val viewModel = layout.viewModel
                // Setting status 1 with progress 0 before launching makes the observer show the
                // dialog right away, with the plain "generating" text.
                viewModel.state.value = UploadState(1, 0)
                viewModel.launch { GenerateSeparationJob(viewModel, mode).run() }
            } else {
                layout.openSubscription("NoFreeCount")
            }
        }
    }

    init {
        // The cast here also smart-casts context to ComponentActivity for the observers and
        // setResult below. The flag is only ever set true here, never cleared.
        SeparationSettings.subscriptionState.observe(context as ComponentActivity) { isSubscribed ->
            if (isSubscribed) {
                MMKV.defaultMMKV().putBoolean("has_subscription", true)
            }
        }

        viewModel.state.observe(context) { state ->
            if (state == UploadState.COMPLETED) {
                context.setResult(Activity.RESULT_OK)
                if (progressDialog.isShowing) {
                    // Keep the dialog on screen for at least 800 ms before dismissing it.
                    val delay = (800 - (System.currentTimeMillis() - progressDialog.showTime)).coerceAtLeast(0L)
                    progressDialog.handler.postDelayed(DismissTask(progressDialog), delay)
                }
                // The separation is saved: the activity closes after the dialog, with RESULT_OK.
                progressDialog.handler.postDelayed({ dismiss() }, 800)
            } else if (state.status == 1) {
                progressDialog.setMessageRes(R.string.hint_generating)
                // With progress 37 the message becomes the generating text followed by "37%"; at 0
                // the plain text stays.
                if (state.progress > 0) {
                    progressDialog.setMessageText(String.format("%s %d%%", getContext().getString(R.string.hint_generating), state.progress))
                }
                if (!progressDialog.isShowing) {
                    progressDialog.show()
                }
            } else if (state.status == 0) {
                // Status 0 hides the dialog without closing the sheet.
                progressDialog.hide()
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The close icon sits at its own margins in the top-start corner.
        iconView.setFrame(iconView.marginLeft, iconView.marginTop, Gravity.START)
        headerView.setFrame(0, 0, Gravity.CENTER_HORIZONTAL)
        // The list starts directly below the header, offset by its own top margin.
        recyclerView.setFrame(0, headerView.bottom + recyclerView.marginTop, Gravity.START)
        // bottom - top is the layout's height, so the button is placed against the bottom edge,
        // above its bottom margin.
        actionButton.placeAbove(actionButton.marginLeft, bottom - top, Gravity.START)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(iconView, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(headerView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(actionButton, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // The header's full height is passed as used height, so the list is measured to fill the
        // space below it.
        measureChildWithMargins(recyclerView, widthMeasureSpec, 0, heightMeasureSpec, headerView.measuredHeightWithMargins)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
