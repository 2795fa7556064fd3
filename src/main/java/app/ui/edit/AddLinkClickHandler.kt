package app.ui.edit

import android.view.View

// Inserts a new link row before the add button and keeps at most three rows.
class AddLinkClickHandler(
    private val adapter: LinkListAdapter
) : (View) -> Unit {
    override fun invoke(it: View) {
        val index = adapter.currentList.size
        val list = adapter.currentList.toMutableList()

        // The new id is the list size before the insert.
        val element = LinkItem(index)
        // Goes just before the trailing add button; an empty list throws here.
        list.add(index - 1, element)
        // From [link, link, add], the insert drops the add button, leaving three links.
        if (list.size > 3) list.removeAt(list.lastIndex)

        adapter.viewModel.youtubeLinks.value = list
        adapter.submitList(list)
    }

}
