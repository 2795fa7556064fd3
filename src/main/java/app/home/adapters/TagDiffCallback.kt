package app.home.adapters

import androidx.recyclerview.widget.DiffUtil
import model.TagItem

class TagDiffCallback : DiffUtil.ItemCallback<TagItem>() {
    override fun areItemsTheSame(oldItem: TagItem, newItem: TagItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: TagItem, newItem: TagItem): Boolean {
        // Equal keys count as unchanged content, even if other fields differ, unless the selection
        // changed.
        return (oldItem == newItem || oldItem.key() == newItem.key()) && oldItem.isSelected == newItem.isSelected
    }

    override fun getChangePayload(oldItem: TagItem, newItem: TagItem): Any? {
        // Always non-null, so changed tags get a state-only rebind.
        return 1
    }

}
