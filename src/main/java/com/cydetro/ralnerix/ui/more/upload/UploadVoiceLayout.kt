/*
 * Lays out the upload form for UploadVoiceActivity and reacts to its view model. The two picker
 * rows launch the activity's pickers and then show the chosen file's last path segment. The
 * agreement image holds consent in its selected state, and the submit button runs onUploadClick,
 * which checks the form and calls the model's upload. The result observer then shows a toast and,
 * on success, closes the activity.
 */
package com.cydetro.ralnerix.ui.more.upload

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import app.ui.builders.addCaptionText
import app.ui.builders.addImageView
import com.cydetro.common.toast
import com.cydetro.ralnerix.R
import views.dp
import views.dpF
import views.imageView
import views.layoutVertically
import views.measuredHeightWithMargins
import views.onClick
import views.roundBackground
import views.setFontWeight
import views.setMargins
import views.textView

/** The upload form: pick an audio file and a cover image, agree to the terms, upload. */
class UploadVoiceLayout(context: Context) : ViewGroup(context) {

    /**
     * The context must be an UploadVoiceActivity, or this cast throws when the layout is built.
     */
    private val activity = context as UploadVoiceActivity

    /**
     * Adds a 56dp tappable row to this layout and returns it, so the caller can later replace the
     * row's text.
     */
    private fun row(res: Int, action: () -> Unit) = textView(MATCH_PARENT, 56.dp) {
        setMargins(20.dp, 16.dp, 20.dp)
        setPadding(16.dp, 0, 16.dp, 0)
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(Color.WHITE)
        textSize = 15f
        setText(res)
        roundBackground(12.dpF, Color.DKGRAY)
        onClick { action() }
    }

    init {
        addImageView(R.drawable.ic_back)
        addCaptionText(R.string.upload_voice_title)
        val audioRow = row(R.string.upload_voice_audio) { activity.audioPicker.launch("audio/*") }
        val imageRow = row(R.string.upload_voice_image) { activity.imagePicker.launch("image/*") }
        // A null uri leaves the row's label unchanged. A chosen file replaces the label with the
        // uri's last path segment.
        activity.viewModel.audioUri.observe(activity) { uri -> uri?.let { audioRow.text = it.lastPathSegment } }
        activity.viewModel.imageUri.observe(activity) { uri -> uri?.let { imageRow.text = it.lastPathSegment } }
    }

    /** The agreement box; selected means agreed. */
    private val agreeView = imageView(MATCH_PARENT, 44.dp) {
        setMargins(20.dp, 16.dp, 20.dp)
        scaleType = ImageView.ScaleType.FIT_START
        setImageResource(R.drawable.ic_agree)
        onClick(ImageSelectToggleHandler(this))
    }

    /**
     * This block runs after agreeView's initializer, so the submit button is added below the
     * agreement image. Kotlin runs property initializers and init blocks in declaration order, and
     * layoutVertically stacks children in that same order.
     */
    init {
        textView(MATCH_PARENT, 50.dp) {
            setMargins(20.dp, 24.dp, 20.dp, 32.dp)
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            textSize = 16f
            setFontWeight(600)
            setText(R.string.upload_voice_submit)
            roundBackground(25.dpF, Color.WHITE)
            onClick(UploadClickHandler(this@UploadVoiceLayout))
        }
        activity.viewModel.result.observe(activity) {
            when {
                // A null or cancelled result is ignored, so the form stays open as it is.
                it == null || it.isCancelled() -> {}
                it.isSuccess() -> {
                    toast(R.string.upload_voice_done)
                    activity.finish()
                }
                else -> toast(R.string.upload_voice_failed)
            }
        }
    }

    fun onUploadClick() {
        val viewModel = activity.viewModel
        // The checks run in the order audio, image, agreement, so only the first missing step is
        // reported. upload runs only when all three are met.
        when {
            viewModel.audioUri.value == null -> toast(R.string.upload_voice_audio)
            viewModel.imageUri.value == null -> toast(R.string.upload_voice_image)
            !agreeView.isSelected -> toast(R.string.upload_voice_agree)
            else -> viewModel.upload()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach { measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0) }
        setMeasuredDimension(widthMeasureSpec, resolveSize(children.sumOf { it.measuredHeightWithMargins }, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) = layoutVertically()
}
