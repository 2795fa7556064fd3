package com.cydetro.ralnerix.ui.more.copyright

import views.TextItem
import views.colorOf
import views.corners
import views.dp
import views.dpF
import views.font_weight
import views.layoutAt
import views.margins
import views.measuredHeightWithMargins
import views.onClick
import views.recyclerView
import views.stringOf
import views.textView
import views.vibratorOnView

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View

import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import androidx.recyclerview.widget.ConcatAdapter

import app.ui.builders.addImageView
import app.ui.builders.addLabelText

import com.cydetro.ralnerix.R
import com.cydetro.common.LifecycleViewGroup
import com.cydetro.common.toast

import app.ui.builders.LoadingDialog

import copyrightform.CopyrightViewModel
import copyrightform.FieldError
import copyrightform.FieldErrorAdapter

class CopyrightLayout(context: Context) : LifecycleViewGroup(context) {

    /**
     * Order matters: entry i is paired with viewModel.fieldValues[i] in submitForm, and index 2 is
     * the value checked as an email.
     */
    private val fieldErrors = arrayOf(
        FieldError(R.string.more_copyright_form_name_empty_warning, R.string.more_copyright_form_name_hint),
        FieldError(R.string.more_copyright_form_time_empty_warning, R.string.more_copyright_form_time_hint),
        FieldError(R.string.more_copyright_form_email_empty_warning, R.string.more_copyright_form_email_hint),
        FieldError(R.string.more_copyright_form_link_empty_warning, R.string.more_copyright_form_link_hint)
    )
    /**
     * The context must be a ComponentActivity, or this cast throws when the layout is created.
     */
    private val viewModelLazy = (context as ComponentActivity).viewModels<CopyrightViewModel>()
    private val progressDialogLazy = lazy { LoadingDialog(context) }
    private val viewModel by viewModelLazy
    private val progressDialog by progressDialogLazy

    override fun onLifecycleReady() {
        // Null results are ignored. A cancelled state shows the loading dialog, success finishes
        // the activity, and any other state dismisses the dialog.
        viewModel.result.observe(this) {
            when {
                it == null -> {}
                it.isCancelled() -> progressDialog.show()
                it.isSuccess() -> (context as? ComponentActivity)?.finish()
                else -> progressDialog.dismiss()
            }
        }
    }

    private val logoView = addImageView(R.drawable.logo)
    private val titleView = addLabelText(R.string.upload_copyright_title)
    private val noticeView = textView(-1, -2, false) {
        margins(bottom = 24.dp)
        textSize = 12f
        setTextColor(colorOf(R.color.gray70))
        font_weight(400)
        setText(context.getString(R.string.more_copyright_notice, stringOf(R.string.app_name)))
    }

    private val submitView = textView(-1, 50.dp, false) {
        margins(top = 16.dp, bottom = 32.dp)
        textSize = 20f
        gravity = Gravity.CENTER
        setTextColor(colorOf(R.color.yellow))
        font_weight(600)
        setText(R.string.upload_copyright_submit)
        corners(25.dpF, Color.WHITE)
        onClick { submitForm() }
    }

    private fun submitForm() {
        vibratorOnView()
        var textViewIndex = 0
        fieldErrors.forEach {
            // The list position is idx + 1 because the notice item sits at position 0 of the
            // ConcatAdapter. For example, an empty third field (idx 2) refreshes list position 3.
            // Only the first empty field is reported before returning.
            val idx = textViewIndex++
            if (viewModel.fieldValues[idx].isEmpty()) {
                toast(it.messageRes)
                // Refresh the first empty field so it shows its warning.
                itemsList.adapter?.notifyItemChanged(idx + 1, 1)
                return
            }
        }
        if (!viewModel.fieldValues[2].matches(Regex("^([\\w.-]+)@[a-zA-Z\\d.-]+\\.[a-zA-Z]{2,}$"))) {
            toast(R.string.more_copyright_form_email_invalid_warning)
            return
        }
        viewModel.submit()
    }

    /**
     * submitForm reads itemsList, but it runs only on a click, after construction has set this
     * property.
     */
    private val itemsList = recyclerView {
        setPadding(16.dp, 6.dp, 16.dp, 0)
        clipToPadding = false
        adapter = ConcatAdapter(
            TextItem(noticeView),
            FieldErrorAdapter(fieldErrors),
            TextItem(submitView),
        )
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutAt(logoView.marginLeft, logoView.marginTop, Gravity.START, logoView)
        layoutAt(titleView.marginLeft, titleView.marginTop, Gravity.CENTER_HORIZONTAL, titleView)
        // The title is laid out first because the list's top is taken from titleView.bottom.
        layoutAt(itemsList.marginLeft, titleView.bottom + itemsList.marginTop, Gravity.START, itemsList)
    }

    override fun onMeasure(w: Int, h: Int) {
        measureChild(logoView, w, h)
        measureChild(titleView, w, h)
        val titleHeight = titleView.measuredHeightWithMargins
        // Passing the title's height as used height limits the list to the space left below the
        // title.
        measureChildWithMargins(itemsList, w, 0, h, titleHeight)
        setMeasuredDimension(w, h)
    }
}
