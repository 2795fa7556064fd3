/*
 * Bottom-sheet search screen with a rounded search field, a Cancel button beside it and a results
 * list underneath. Typing goes to SearchTextWatcher and the search key goes to
 * EditorActionListener. Results reach the list through searchAdapter, and Cancel dismisses the
 * sheet. The children are measured in a fixed order because each size depends on the child
 * measured before it.
 */
package com.cydetro.ralnerix.ui.separation.search

import adapter.SearchResultsAdapter
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import listener.EditorActionListener
import listener.SearchTextWatcher
import views.textClickEffect
import views.click
import views.color
import views.dp
import views.dpF
import views.editText
import views.initInput
import views.layout
import views.margin
import views.measuredHeightWithMargins
import views.measuredWidthWithMargins
import views.recyclerView
import views.roundDrawable
import views.textView

class SeparationSearchLayout(context: Context) : BaseSheetLayout(context) {
    companion object {
        /**
         * Zero, used as padding, as the "no drawable" resource id, and as a zero used width or
         * height.
         */
        const val DEFAULT_FLAG = 0
    }

    /**
     * Must be declared before resultsList, because that initializer assigns it as the adapter.
     */
    val searchAdapter = SearchResultsAdapter(true)

    val searchEditText = editText(ViewGroup.LayoutParams.MATCH_PARENT, 40.dp) {
        margin(start = 16.dp)
        setPadding(12.dp, DEFAULT_FLAG, 12.dp, DEFAULT_FLAG)
        setHint(R.string.separation_enter_name)
        textSize = 14f
        setTextColor(Color.WHITE)
        setHintTextColor(color(R.color.text_second_level))
        gravity = Gravity.CENTER_VERTICAL
        setSingleLine(true)
        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.search_lic, DEFAULT_FLAG, DEFAULT_FLAG, DEFAULT_FLAG)
        compoundDrawablePadding = 6.dp
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        initInput()
        // A 20dp corner on the 40dp-high field gives fully rounded ends.
        val corner = 20.dpF
        val strokeWidth = 0.5.dp
        val backgroundColor = color(R.color.separation_edit_bg)
        val strokeColor = color(R.color.separation_outline)
        background = roundDrawable(corner, strokeWidth, backgroundColor, strokeColor)
        setOnEditorActionListener(EditorActionListener(this))
        this.addTextChangedListener(SearchTextWatcher(this@SeparationSearchLayout))
    }

    val cancelButton = textView(ViewGroup.LayoutParams.WRAP_CONTENT, 40.dp) {
        setPaddingRelative(14.dp, DEFAULT_FLAG, 16.dp, DEFAULT_FLAG)
        setText(android.R.string.cancel)
        textSize = 16f
        setTextColor(Color.WHITE)
        setGravity(Gravity.CENTER)
        textClickEffect()
        click(CancelClickListener(this@SeparationSearchLayout))
    }

    val resultsList = recyclerView {
        margin(top = 8.dp, bottom = 16.dp)
        overScrollMode = View.OVER_SCROLL_NEVER
        adapter = searchAdapter
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Cancel is measured first because the field's width deducts the button's width plus
        // margins. For example, a 360px sheet with an 80px button leaves the field 280px minus its
        // 16dp start margin.
        measureChild(cancelButton, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(searchEditText, widthMeasureSpec, cancelButton.measuredWidthWithMargins, heightMeasureSpec, DEFAULT_FLAG)
        // The list gets the full width, and the height left after removing the field's height with
        // margins and its own 8dp top and 16dp bottom margins.
        measureChildWithMargins(resultsList, widthMeasureSpec, DEFAULT_FLAG, heightMeasureSpec, searchEditText.measuredHeightWithMargins)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        searchEditText.layout((searchEditText.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0, (searchEditText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0, Gravity.START)
        // Cancel is placed with Gravity.END, opposite the field, on the same top line.
        cancelButton.layout((cancelButton.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, (cancelButton.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0, Gravity.END)
        // The list starts below the field's bottom, so the field must be laid out first. With the
        // field spanning 0 to 40dp, the list top is at 48dp.
        resultsList.layout((resultsList.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0, searchEditText.bottom + ((resultsList.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0), Gravity.START)
    }
}
