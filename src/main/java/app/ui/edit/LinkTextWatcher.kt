/*
 * Copies each edit of a link field into the item at its bound position in the view model's list,
 * then reassigns that list.
 */
package app.ui.edit

import android.text.Editable
import android.text.TextWatcher

class LinkTextWatcher(
    private val adapter: LinkListAdapter,
    private val position: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun afterTextChanged(s: Editable?) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = s?.toString() ?: ""
        val linkList = adapter.viewModel.youtubeLinks.value
        // A null list or an out-of-range position leaves the list unchanged.
        linkList?.getOrNull(position)?.link = text
        adapter.viewModel.youtubeLinks.value = linkList
    }



}
