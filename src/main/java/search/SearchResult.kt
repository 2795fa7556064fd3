package search

/** Songs found for a search term. */
data class SearchResult(val songs: List<Song>? = null) {
    data class Song(val title: String = "", val artist: String = "", val youtubeId: String = "")
}
