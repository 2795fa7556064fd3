package com.cydetro.ralnerix.ui.home.search

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import search.SuggestViewModel
import views.color
import views.onClick
import views.place

/**
 * The song search sheet: the suggestions page, and over it the results page while a search is
 * shown. Cancel closes the sheet; back returns to the suggestions.
 */
class SearchLayout(context: Context) : BaseSheetLayout(context) {
    private val viewModel by (context as ComponentActivity).viewModels<SuggestViewModel>()

    val suggestLayout = SuggestLayout(context)
    val resultLayout = SearchResultLayout(context)

    init {
        setBackgroundColor(color(R.color.sheetpanel_bg))
        addView(suggestLayout, MarginLayoutParams(MATCH_PARENT, MATCH_PARENT))
        addView(resultLayout, MarginLayoutParams(MATCH_PARENT, MATCH_PARENT))
        // The model outlives the sheet; a new sheet opens on the suggestions.
        viewModel.keyword.value = null
        suggestLayout.tvCancel.onClick { dismiss() }
        resultLayout.ivBack.onClick { viewModel.keyword.value = null }
    }

    override fun onLifecycleReady() {
        viewModel.keyword.observe(this) {
            suggestLayout.isVisible = it == null
            resultLayout.isVisible = it != null
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        suggestLayout.place()
        resultLayout.place()
    }
}
