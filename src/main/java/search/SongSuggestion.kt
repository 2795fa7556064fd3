package search

/** Completions offered while typing a search term. */
data class SongSuggestion(val items: List<Item>? = null) {
    data class Item(val text: String = "")
}
