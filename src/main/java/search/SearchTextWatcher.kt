package search

import android.text.Editable
import android.text.TextWatcher
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import com.cydetro.ralnerix.ui.home.search.SuggestLayout

/**
 * Asks for suggestions after every change, for the text as typed: SuggestLayout looks its cache
 * up by that text.
 */
class SearchTextWatcher(layout: SuggestLayout) : TextWatcher {
    private val viewModel by (layout.context as ComponentActivity).viewModels<SuggestViewModel>()

    override fun afterTextChanged(s: Editable?) {
        viewModel.suggest(s?.toString().orEmpty())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
