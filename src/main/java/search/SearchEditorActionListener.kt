/*
 * Handles the keyboard's search action for the search box.
 */
package search

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import com.cydetro.ralnerix.ui.home.search.SuggestLayout
import views.ResourceUtils

/** The keyboard's search key searches the box's text, which opens the results page. */
class SearchEditorActionListener(
    layout: SuggestLayout,
    private val editText: EditText,
) : TextView.OnEditorActionListener {
    /**
     * Resolved lazily from the activity, so this is the same SuggestViewModel that the sheet's
     * pages observe.
     */
    private val viewModel by (layout.context as ComponentActivity).viewModels<SuggestViewModel>()

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false leaves other editor actions to their default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        val term = editText.text.toString().trim()
        // Blank or whitespace-only text starts no search, but the key is still consumed.
        if (term.isNotEmpty()) {
            ResourceUtils.hideKeyboard(editText)
            viewModel.search(term)
        }
        return true
    }
}
