package model

/** Where a finished generation can be fetched. */
data class CoverDestMap(val cover: Entry? = null) {
    fun entry() = cover

    data class Entry(val url: String? = null) {
        fun url() = url
    }
}
