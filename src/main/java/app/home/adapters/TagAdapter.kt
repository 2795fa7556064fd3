/*
 * Binds TagItem rows into TagView cells. A full bind sets the item and its text, then calls
 * refreshState. TagDiffCallback returns a payload for every change, so changed rows usually get a
 * refreshState-only rebind and keep their earlier text.
 */
package app.home.adapters

import common.CoverViewHolder
import androidx.recyclerview.widget.ListAdapter
import android.view.ViewGroup
import com.cydetro.ralnerix.ui.home.TagView
import model.TagItem

class TagAdapter : ListAdapter<TagItem, CoverViewHolder>(TagDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
        val tagView = TagView(parent.context)
        return CoverViewHolder(tagView)
    }

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val view = holder.itemView as TagView
        val item = getItem(position)
        view.tagItem = item
        // The "my_voice" key shows a fixed string resource instead of the item's name.
        if (item.key() == "my_voice") {
            view.setText(2131886400)
        } else {
            view.text = item.name()
        }
        view.refreshState(item)
    }

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else (holder.itemView as TagView).refreshState(getItem(position))
    }
}
