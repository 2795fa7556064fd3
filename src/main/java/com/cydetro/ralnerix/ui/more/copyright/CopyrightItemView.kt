package com.cydetro.ralnerix.ui.more.copyright

import android.content.Context
import android.graphics.Color
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import androidx.core.widget.addTextChangedListener
import com.cydetro.ralnerix.R
import copyrightform.FieldError
import copyrightform.CopyrightViewModel
import copyrightform.FieldFocusListener
import views.roundBackground
import views.ViewBuilder
import views.colorOf
import views.dp
import views.dpF
import views.color
import views.place
import views.setMargins
import views.dpf
import views.marginHeight

class CopyrightItemView(
    context: Context
) : ViewGroup(context) {

    val viewModelLazy =
        (getContext() as ComponentActivity).viewModels<CopyrightViewModel>()

    private val viewModel: CopyrightViewModel
        get() = viewModelLazy.value

    val titleView = ViewBuilder.textView(this, -1, -2, block = TextViewSetup)

    object TextViewSetup : (TextView) -> Unit {
        override fun invoke(view: TextView) {
            view.setTextSize(16f)
            view.setTextColor(Color.WHITE)
        }
    }

    val editText = ViewBuilder.editText(this, -1, -2, block = EditTextSetup)

    object EditTextSetup : (EditText) -> Unit {
        override fun invoke(view: EditText) {
            view.setMargins(top = 8.dp, bottom = 16.dp)
            view.setPadding(16.dp, 12.dp, 16.dp, 12.dp)
            view.gravity = Gravity.CENTER_VERTICAL
            view.setTextSize(12f)
            view.onFocusChangeListener = FieldFocusListener(view, 0)
            view.setHintTextColor(view.color(R.color.white_rock))
            view.roundBackground(10.dpF, null, 0.5.dp, view.colorOf(R.color.white_cardillo))
        }
    }

    init {
        // Gives the row match-width, wrap-height margin params even before a parent assigns its
        // own.
        layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
    }

    /**
     * Holds the watcher from the latest bind so the next bind can detach it.
     */
    private var inputWatcher: TextWatcher? = null

    fun bind(data: FieldError, position: Int) {
        titleView.text = data.title
        editText.setHint(data.hint)
        // A rebound item drops the watcher of the position it showed before.
        editText.removeTextChangedListener(inputWatcher)
        // Runs after the old watcher is removed and before the new one is added, so restoring the
        // text writes into no position's input.
        editText.setText(viewModel.inputs[position])
        inputWatcher = editText.addTextChangedListener(
            onTextChanged = fun(
                sequence,
                start,
                before,
                count
            ) {
                // Each edit replaces the whole stored string at the position captured by this
                // bind.
                viewModel.inputs[position] = "$sequence"
            }
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (view in children) measureChildWithMargins(
            view,
            widthMeasureSpec,
            0,
            heightMeasureSpec,
            0
        )
        // Sum of both children's margin heights; resolveSize uses it as is when the parent leaves
        // height open, clamps it under AT_MOST (a 90px sum with a 300px limit gives 90, a 400px
        // sum gives 300) and ignores it under EXACTLY.
        var usedHeight = 0
        for (view in children) usedHeight += view.marginHeight()
        setMeasuredDimension(widthMeasureSpec, View.resolveSize(usedHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleView.place(titleView.marginLeft, titleView.marginTop, Gravity.START)
        // The field's top is the title's bottom plus its own 8dp top margin.
        editText.place(editText.marginLeft, titleView.bottom + editText.marginTop, Gravity.START)
    }
}
