package listener

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import com.cydetro.ralnerix.ui.separation.search.SeparationSearchLayout
import com.cydetro.ralnerix.ui.separation.search.SearchResultsUpdate
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Each change searches again; a search still running for older text is cancelled, so the list
 * always shows the latest query's rows.
 */
class SearchTextWatcher(private val layout: SeparationSearchLayout) : TextWatcher {
    private var job: Job? = null

    override fun afterTextChanged(s: Editable?) {
        job?.cancel()
        job = layout.lifecycleScope.launch { SearchResultsUpdate(layout, s?.toString().orEmpty())() }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
