/*
 * Bottom-sheet content with a centered close icon, a title with a back button beside it, and MP3
 * and M4A export rows. Its children are created as properties, stacked top-down in onLayout and
 * summed for height in onMeasure. Tapping a row opens a new expanded BottomSheetDialog holding
 * ExportFormatLayout at a preselected position and then dismisses this sheet. The back button only
 * dismisses.
 */
package com.cydetro.ralnerix.ui.separation.play.export

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import app.ui.builders.addImageView
import app.ui.builders.addLabelText
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import sheet.DismissCallback
import views.clicks
import views.dpToPx
import views.dpToPxFloat
import views.getColorInt
import views.heightWithMargins
import views.imageView
import views.textClickEffect
import views.placeAt
import views.placeView
import views.setMargins
import views.textView

class ExportSettingLayout(context: Context) : BaseSheetLayout(context) {

    /**
     * Its 4dp top margin is read back in onLayout as the icon's vertical offset.
     */
    val closeIcon: AppCompatImageView = imageView {
        setMargins(top = dpToPx(4))
        setImageResource(R.drawable.close_private_mode)
    }
    val titleView: AppCompatTextView = addLabelText(R.string.export_audio)
    val backButton: AppCompatImageView = addImageView(imageRes = R.drawable.back_s).apply {
        clicks {
            dismiss()
        }
    }
    val mp3Option: AppCompatTextView = textView(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(60)) {
        setMargins(left = dpToPx(20), right = dpToPx(20))
        gravity = Gravity.CENTER_VERTICAL
        textSize = 16f
        setText(R.string.mp3)
        setTextColor(Color.WHITE)
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.ic_mp3,
            0,
            R.drawable.ic_share_arrow,
            0
        )
        compoundDrawablePadding = dpToPx(8)
        textClickEffect()
        clicks {
            // MP3 passes position 1 and M4A passes 0; ExportFormatLayout receives these numbers
            // exactly as given.
            showExportFormatSheet(1)
        }
    }
    val m4aOption: AppCompatTextView = textView(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(60)) {
        // The 30dp bottom margin adds space under the sheet, since onMeasure counts every child's
        // margins.
        setMargins(left = dpToPx(20), right = dpToPx(20), bottom = dpToPx(30))
        gravity = Gravity.CENTER_VERTICAL
        textSize = 16f
        setText(R.string.m4a)
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.ic_m4a,
            0,
            R.drawable.ic_share_arrow,
            0
        )
        setTextColor(Color.WHITE)
        compoundDrawablePadding = dpToPx(8)
        textClickEffect()
        clicks {
            showExportFormatSheet(0)
        }
    }


    init {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Only the top corners are rounded.
        val radius = dpToPxFloat(16)
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners.
        val cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        background = GradientDrawable().apply {
            this.cornerRadii = cornerRadii
            setColor(getColorInt(2131099686))
        }
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int,
    ) {
        val closeIconLayoutParams = closeIcon.layoutParams as? ViewGroup.MarginLayoutParams
        // The icon is centered horizontally, and its top margin is the only vertical offset;
        // without MarginLayoutParams that offset is 0.
        placeView(0, closeIconLayoutParams?.topMargin ?: 0, Gravity.CENTER_HORIZONTAL, closeIcon)
        // This runs after closeIcon is placed because it reads closeIcon.bottom. The title below
        // starts at the same y, so the button shares the title's row.
        backButton.placeAt(0, closeIcon.bottom)

        placeView(0, closeIcon.bottom, Gravity.CENTER_HORIZONTAL, titleView)

        val mp3OptionLayoutParams = mp3Option.layoutParams as? ViewGroup.MarginLayoutParams
        // Each row starts at the previous view's bottom, so the placement order must stay as
        // written; the left margin gives the inset.
        placeView(mp3OptionLayoutParams?.leftMargin ?: 0, titleView.bottom, Gravity.START, mp3Option)
        val m4aOptionLayoutParams = m4aOption.layoutParams as? ViewGroup.MarginLayoutParams
        placeView(m4aOptionLayoutParams?.leftMargin ?: 0, mp3Option.bottom, Gravity.START, m4aOption)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (child in children) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        // Example: an icon of 24 plus a 4 margin, a title of 50, a back button of 48, an MP3 row
        // of 60 and an M4A row of 60 plus 30 sum to 276, and removing 48 leaves 228.
        val totalHeight = children.sumOf { it.heightWithMargins }
        // The back button sits beside the title, so it adds no height of its own.
        setMeasuredDimension(
            widthMeasureSpec,
            resolveSize(totalHeight - backButton.heightWithMargins, heightMeasureSpec)
        )
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * DismissCallback ties ExportFormatLayout to its own dialog. The sheet opens fully
         * expanded, and skipCollapsed keeps a drag-down from stopping at the collapsed height.
         * This sheet is dismissed only after the new dialog is shown.
         */
        private fun ExportSettingLayout.showExportFormatSheet(position: Int) {
            val dialog = BottomSheetDialog(context)
            val formatLayout = ExportFormatLayout(context, position)
            formatLayout.dismissCallback = DismissCallback(dialog)
            dialog.setContentView(formatLayout)
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            dialog.behavior.skipCollapsed = true
            dialog.show()
            dismiss()
        }
    }
}
