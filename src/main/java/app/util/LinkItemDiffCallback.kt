package app.util

import androidx.recyclerview.widget.DiffUtil
import app.ui.edit.LinkItem

/** LinkItem keeps no id, so a row is the same item only as the same instance. */
class LinkItemDiffCallback : DiffUtil.ItemCallback<LinkItem>() {
    override fun areItemsTheSame(oldItem: LinkItem, newItem: LinkItem) = oldItem === newItem
    override fun areContentsTheSame(oldItem: LinkItem, newItem: LinkItem) = oldItem.link == newItem.link
}
