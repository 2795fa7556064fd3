/*
 * Builds a sheet form for pasting a video link: an icon, a title, a URL field and a submit button,
 * each placed by hand in onLayout. Every edit updates the button's disabled overlay. Pressing the
 * button checks the text against an http/https pattern. It then either shows a toast or writes the
 * stage and link into the activity-scoped SeparationViewModel, dismisses, and asks the host
 * activity to open mode selection. The host context must be a ComponentActivity for the view model
 * and a SeparationGuideActivity for the submit path.
 */
package com.cydetro.ralnerix.ui.separation.select

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.marginBottom
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import app.ui.builders.addIconText
import app.ui.builders.setDisabledOverlay
import app.separation.viewmodel.SeparationViewModel
import views.applyClickEffect
import views.click
import views.colorOf
import views.dp
import views.dpF
import views.editText
import views.fontWeight
import views.imageView
import views.layoutChild
import views.margin
import views.roundedBackground
import views.textView

class LinkInputLayout(context: Context) : BaseSheetLayout(context) {

    /**
     * Scoped to the host activity, so this sheet shares one SeparationViewModel instance with that
     * activity; the cast fails at construction if the context is not a ComponentActivity.
     */
    private val viewModel by (context as ComponentActivity).viewModels<SeparationViewModel>()

    private val labelView: AppCompatTextView = textView(ViewGroup.LayoutParams.WRAP_CONTENT, 44.dp) {
        margin(top = 16.dp)
        setText(R.string.sheet_audio_separation_input_link)
        setTextColor(Color.WHITE)
        textSize = 16f
        fontWeight(600)
        gravity = Gravity.CENTER_VERTICAL
    }

    private val iconView: AppCompatImageView = imageView(44.dp, 44.dp) {
        margin(top = 16.dp)
        setImageResource(R.drawable.ic_ai_touttouch)
        scaleType = ImageView.ScaleType.CENTER
        applyClickEffect()
        click {
            // Each tap builds a new LinkInputClickListener bound to this sheet and passes it the
            // clicked view.
            LinkInputClickListener(this@LinkInputLayout).invoke(it)
        }
    }

    private val urlInput = editText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
        margin(left = 16.dp, top = 24.dp, right = 16.dp)
        setPadding(16.dp, 20.dp, 16.dp, 20.dp)
        setHint(R.string.common_paste_youtube_url)
        setHintTextColor(colorOf(R.color.color_text_hint))
        setTextColor(Color.WHITE)
        textSize      = 16f
        roundedBackground(12.dpF, strokeColor = colorOf(R.color.color_border))
    }

    private val submitButton = addIconText(textRes = R.string.common_separate_audio).apply {
        margin(left = 16.dp, right = 16.dp, bottom = 24.dp)

        setDisabledOverlay(false)
    }

    init {
        urlInput.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit: true is passed while the field holds non-blank text, false
                // when it is empty or whitespace only.
                submitButton.setDisabledOverlay(!s.isNullOrBlank())
            }

        })
        submitButton.click {
            val url = urlInput.text?.toString() ?: ""
            // 基础 URL 验证
            val youtubeRegex = Regex("^(http|https)://[a-zA-Z0-9-.]+(:[a-zA-Z0-9]*)?/?([a-zA-Z0-9-._?,'/\\\\+&%$#=~])*$")
            if (url.isEmpty() || !youtubeRegex.matches(url)) {
                Toast.makeText(context, R.string.common_paste_and_confirm_video_url, Toast.LENGTH_LONG).show()
            } else {
                // The sheet is dismissed only after both stage and link are stored; then the mode
                // screen opens.
                viewModel.stage = DEFAULT_STATE
                viewModel.link = url
                // The cast assumes the sheet was opened from SeparationGuideActivity;
                // showSelectMode runs after dismiss returns.
                dismiss().also { (context as SeparationGuideActivity).showSelectMode() }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChild(0, iconView.marginTop, Gravity.START, iconView)
        layoutChild(0, labelView.marginTop, Gravity.CENTER_HORIZONTAL, labelView)
        // Positioned from labelView.bottom, so the label must be laid out before this call.
        layoutChild(urlInput.marginLeft, labelView.bottom + urlInput.marginTop, Gravity.START, urlInput)
        // Pins the button to the bottom edge: with a height of 600 px, a 56 px button and a 24 px
        // bottom margin, its top lands at 520.
        layoutChild(submitButton.marginLeft, b - t - submitButton.measuredHeight - submitButton.marginBottom, Gravity.START, submitButton)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each child is measured against the parent specs with its margins; no space is reserved
        // between children.
        children.forEach { child -> measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0) }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        /**
         * Written to viewModel.stage each time a link is accepted.
         */
        private const val DEFAULT_STATE = 0
    }
}
