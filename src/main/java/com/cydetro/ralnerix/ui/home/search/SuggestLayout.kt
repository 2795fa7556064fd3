/*
 * A search-input screen: a rounded field with a clear button over its end, a cancel label at the
 * row's end, and a suggestion list below. Typing and the keyboard's search action go to
 * SearchTextWatcher and SearchEditorActionListener, which get this layout. Results come from the
 * activity's shared SuggestViewModel. A successful result is turned into suggestion strings,
 * shown, and then consumed by setting the LiveData to null.
 */
package com.cydetro.ralnerix.ui.home.search

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cydetro.ralnerix.R
import com.cydetro.common.LifecycleViewGroup
import search.SearchEditorActionListener
import search.SearchTextWatcher
import search.SuggestAdapter
import search.SuggestViewModel
import views.addMargins
import views.applyTextDefaults
import views.bindClick
import views.bottomEdge
import views.color
import views.clickEffect
import views.dp
import views.dpFloat
import views.editText
import views.horizontalSpace
import views.imageView
import views.textClickEffect
import views.occupiedHeight
import views.placeAt
import views.recyclerView
import views.rightEdge
import views.roundedBackground
import views.textView
import views.verticalSpace

class SuggestLayout(
    context: Context,
) : LifecycleViewGroup(context) {

    /**
     * The cast runs during construction, so the context must be a ComponentActivity.
     */
    private val viewModel by (this.context as ComponentActivity).viewModels<SuggestViewModel>()

    /**
     * Initializers run in declaration order, so this line must come after viewModel. The cache is
     * keyed by the field's text when a result arrives.
     */
    private val cache = viewModel.cache

    val etSearch: AppCompatEditText = editText(-1, dp(40)) {
        addMargins(start = dp(16))
        setHint(R.string.action_search)
        includeFontPadding = false
        textSize = 12f
        setTextColor(Color.WHITE)
        setHintTextColor(color(R.color.search_hint))
        gravity = Gravity.CENTER_VERTICAL
        // The 48dp end padding keeps typed text clear of ivClear, which is placed over the field's
        // end.
        setPaddingRelative(dp(16), 0, dp(48), 0)
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0)
        compoundDrawablePadding = dp(8)
        // The search IME action on a single-line field makes the keyboard's action key reach
        // SearchEditorActionListener instead of adding a newline.
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        isSingleLine = true
        background = roundedBackground(
            radius = dpFloat(20),
            strokeWidth = dp(0.5),
            strokeColor = color(R.color.gray_44),
            backgroundColor = color(R.color.gray_20)
        )
        applyTextDefaults()
        // The listener gets both the layout and this field.
        setOnEditorActionListener(SearchEditorActionListener(this@SuggestLayout, this))
        addTextChangedListener(SearchTextWatcher(this@SuggestLayout))
    }

    object CancelTextStyle : Function1<TextView, Unit> {
        override fun invoke(view: TextView) {
            view.apply {
                setPaddingRelative(dp(14), 0, dp(16), 0)
                setText(android.R.string.cancel)
                setTextColor(Color.WHITE)
                textSize = 16f
                gravity = Gravity.CENTER
                textClickEffect()
            }
        }
    }

    val ivClear = imageView {
        addMargins(end = dp(8))
        val padding = dp(8)
        setPadding(padding, padding, padding, padding)
        setImageResource(R.drawable.ic_close_round)
        clickEffect()
        // Clearing the text through setText also notifies SearchTextWatcher, just as typing does.
        bindClick(ClearTextAction(this@SuggestLayout))
    }

    val tvCancel = textView(ViewGroup.LayoutParams.WRAP_CONTENT, dp(40), CancelTextStyle)

    val suggestAdapter = SuggestAdapter()
    val rvSuggestions = recyclerView {
        addMargins(top = dp(8))
        adapter = suggestAdapter
        layoutManager = LinearLayoutManager(context)
        itemAnimator = null
    }

    override fun onLifecycleReady() {
        // The observer is tied to this view's lifecycle, so it starts only after onLifecycleReady.
        viewModel.results.observe(this, Observer {
            // Only successful results are shown; failures and the null reset value are skipped.
            if (it?.isSuccess() == true) {
                // Missing data or items give an empty suggestion list.
                val suggestions = it.data?.items?.let { items ->
                    items.map { item -> item.text }
                }.orEmpty()
                // Cached suggestions for the current query win over the fresh ones
                val shown = cache[etSearch.text.toString()] ?: suggestions
                suggestAdapter.update(shown)
                // LiveData replays its last value to observers that become active again. Nulling
                // it keeps an old result from being shown twice, and this check skips the null
                // that comes back.
                viewModel.results.value = null
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(tvCancel, widthMeasureSpec, heightMeasureSpec)
        measureChild(ivClear, widthMeasureSpec, heightMeasureSpec)
        // The field's width excludes the cancel label's horizontal space, so both share the top
        // row.
        measureChildWithMargins(etSearch, widthMeasureSpec, tvCancel.horizontalSpace, heightMeasureSpec, 0)
        // The list's height excludes the field's vertical space, because the list sits under it.
        measureChildWithMargins(rvSuggestions, widthMeasureSpec, 0, heightMeasureSpec, etSearch.verticalSpace)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The field starts at its 16dp start margin, leaving the row's start clear.
        etSearch.placeAt(
            (etSearch.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0, 0, Gravity.START
        )
        // The clear button sits inside the end of the search box
        ivClear.placeAt(
            etSearch.rightEdge - ivClear.horizontalSpace,
            etSearch.bottomEdge - ivClear.occupiedHeight,
            Gravity.START,
        )
        // Cancel is placed against the end of the top row, next to the field.
        tvCancel.placeAt(0, 0, Gravity.END)
        // The list starts at the field's bottom plus the list's 8dp top margin.
        rvSuggestions.placeAt(
            0,
            etSearch.bottom + ((rvSuggestions.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0),
            Gravity.START
        )
    }
}
