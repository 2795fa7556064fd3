/*
 * Shows link items as editable fields and the shared add item as an add button, choosing the view
 * by item type. Each field gets a LinkTextWatcher that writes its edits into the view model's
 * list, and the add button's handler adds rows through this adapter.
 */
package app.ui.edit

import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.ListAdapter
import common.CoverViewHolder
import app.util.LinkItemDiffCallback
import views.editText
import views.imageView
import views.dpToPx

class LinkListAdapter(
    val viewModel: CustomVoiceViewModel
) : ListAdapter<LinkItem, CoverViewHolder>(LinkItemDiffCallback()) {

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // LinkItem has no equals override, so only the addItem instance itself gets type 1; every
        // other item is a field.
        return when (item) {
            LinkItem.addItem -> 1
            else -> 0
        }
    }


    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val view = holder.itemView
        // The add button row is not an EditText, so binding skips it.
        val editText = view as? EditText ?: return
        val link = getItem(position)
        // A reused field drops the watcher of the row it showed before, so that its text and
        // edits reach only this position.
        (editText.tag as? LinkTextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.setText(link.link)
        editText.tag = LinkTextWatcher(this, position).also { editText.addTextChangedListener(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
        // Type 0 builds a full-width 60dp field; any other type builds the add button.
        return when (viewType) {
            0 -> {
                val editText = parent.editText(
                    width = ViewGroup.LayoutParams.MATCH_PARENT,
                    height = 60.dpToPx(),
                    attach = false,
                    block = EditTextStyler.instance
                )
                CoverViewHolder(editText)
            }

            else -> {
                val addButton = parent.imageView(
                    width = ViewGroup.LayoutParams.MATCH_PARENT,
                    height = 60.dpToPx(),
                    attach = false,
                    block = AddButtonStyler(this)
                )
                CoverViewHolder(addButton)
            }
        }
    }

}
