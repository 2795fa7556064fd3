package search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ralnerix.api.ApiRepositoryHolder
import app.ralnerix.api.NetworkCall
import com.cydetro.common.BaseModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.AppConstants

/**
 * Suggestions and search results of the song search sheet, shared by the sheet's pages through
 * their activity.
 */
class SuggestViewModel : ViewModel() {
    /** Suggestions already fetched, by term; SuggestLayout shows these over a later reply. */
    val cache = HashMap<String, List<String>>()

    val results = MutableLiveData<BaseModel<SongSuggestion>?>()

    /** The term whose results are shown; null while the suggestions page is up. */
    val keyword = MutableLiveData<String?>(null)

    val songs = MutableLiveData<BaseModel<SearchResult>?>()

    private var suggestJob: Job? = null
    private var searchJob: Job? = null

    fun suggest(term: String) {
        suggestJob?.cancel()
        // A blank or already fetched term needs no call: an empty reply lets the layout show the
        // cache (nothing for a blank box).
        if (term.isBlank() || term in cache) {
            results.value = BaseModel(code = 0, data = SongSuggestion())
            return
        }
        suggestJob = viewModelScope.launch {
            val reply = NetworkCall { ApiRepositoryHolder.api.suggestSongs(term, SUGGEST_SIZE, AppConstants.keyFrom) }
            reply.data?.items?.takeIf { reply.isSuccess() }?.let { items -> cache[term] = items.map { it.text } }
            results.value = reply
        }
    }

    fun search(term: String) {
        searchJob?.cancel()
        // The old results go at once, so the page never shows another term's songs.
        songs.value = null
        keyword.value = term
        searchJob = viewModelScope.launch {
            songs.value = NetworkCall { ApiRepositoryHolder.api.searchSongs(term, PAGE_SIZE, AppConstants.keyFrom) }
        }
    }

    companion object {
        const val SUGGEST_SIZE = 10
        const val PAGE_SIZE = 20
    }
}
