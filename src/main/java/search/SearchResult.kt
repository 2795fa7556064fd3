package search

import com.cydetro.ralnerix.ui.home.RandomSong

/** Songs found for a search term; each comes as the song the home page takes. */
data class SearchResult(val songs: List<RandomSong>? = null)
