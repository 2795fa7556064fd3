package app.ui.edit

/**
 * The id is only a constructor parameter and is never stored.
 */
class LinkItem(
    id: Int,
    var link: String = ""
) {

    companion object {
        // Marks the trailing add-button row.
        val addItem: LinkItem = LinkItem(-1)
    }

}
