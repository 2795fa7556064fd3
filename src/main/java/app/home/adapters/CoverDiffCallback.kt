package app.home.adapters

import androidx.recyclerview.widget.DiffUtil
import model.CoverItem

class CoverDiffCallback : DiffUtil.ItemCallback<CoverItem>() {
    override fun areItemsTheSame(oldItem: CoverItem, newItem: CoverItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: CoverItem, newItem: CoverItem): Boolean {
        // Items match when cover id, model name, status key and selection are equal; null statuses
        // on both sides count as equal.
        return oldItem.coverId() == newItem.coverId() && oldItem.modelName == newItem.modelName && oldItem.status?.statusKey() == newItem.status?.statusKey()
            && oldItem.isSelected == newItem.isSelected
    }

    override fun getChangePayload(oldItem: CoverItem, newItem: CoverItem): Any? {
        // A new selection alone is a payload-only rebind; a new name or status binds the row in full.
        return if (oldItem.modelName == newItem.modelName && oldItem.status?.statusKey() == newItem.status?.statusKey()) 1 else null
    }

}
