/*
 * Binds CoverItem rows into CoverView cells, with CoverDiffCallback deciding which rows changed. A
 * full bind picks one of three looks. The myVoice entry gets a fixed title and image, with the
 * badge and accessory hidden. An item whose status exists but is unfinished gets a placeholder
 * image and a badge showing progress or state. Every other item goes to showCover. Every full bind
 * then runs bindDetails and sets long-clickability. A rebind with payloads, which the diff sends
 * when only the selection changed, runs bindDetails alone.
 */
package app.home.adapters

import image.ImageBinder
import views.roundBackground
import common.CoverViewHolder
import views.DimensionUtils
import views.ResourceUtils
import androidx.recyclerview.widget.ListAdapter
import android.view.View
import android.view.ViewGroup
import com.cydetro.ralnerix.ui.home.CoverView
import model.CoverItem

class CoverAdapter : ListAdapter<CoverItem, CoverViewHolder>(CoverDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
        val view = CoverView(parent.context)
        return CoverViewHolder(view)
    }

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val view = holder.itemView as CoverView
        val item = getItem(position)
        // Stored first because the long-click flag at the end reads the item back from
        // view.coverItem.
        view.coverItem = item
        val badgeText = view.badgeText
        val titleText = view.titleText
        val coverImage = view.coverImage
        if (item == CoverItem.myVoice) {
            // Entry for creating a new cover
            titleText.setText(2131886204)
            ImageBinder.setDrawable(coverImage, 2131230939)
            view.coverImage.roundBackground(DimensionUtils.dpFloat(12), null, DimensionUtils.dp(1), ResourceUtils.color(view, 2131099683))
            // Cells are reused, so the foreground and the badge and accessory visibility are set
            // on this path rather than left from the item bound before.
            coverImage.foreground = null
            badgeText.visibility = View.GONE
            view.accessoryView.visibility = View.GONE
        } else {
            val status = item.status
            if (status != null) {
                // A finished status is shown exactly like an item with no status.
                if (status.isFinished()) {
                    view.showCover(item)
                } else {
                    // Generation still pending: show its progress or state
                    titleText.text = item.displayName()
                    ImageBinder.setDrawable(coverImage, 2131230940)
                    view.coverImage.roundBackground(DimensionUtils.dpFloat(12), null, DimensionUtils.dp(1), ResourceUtils.color(view, 2131099683))
                    coverImage.foreground = null
                    badgeText.visibility = View.VISIBLE
                    if (status.isProcessing()) {
                        badgeText.setTextColor(-1)
                        // Processing: the status progress value is formatted into the string
                        // resource.
                        badgeText.text = view.context.getString(2131886207, status.progress())
                    } else {
                        // Neither finished nor processing: the badge shows fixed text in a
                        // resource colour.
                        badgeText.setTextColor(ResourceUtils.color(view, 2131100507))
                        badgeText.setText(2131886233)
                    }
                }
            } else {
                view.showCover(item)
            }
        }
        view.bindDetails(item)
        // Only items that carry a status, finished or not, accept long clicks.
        view.isLongClickable = view.coverItem?.status != null
    }

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int, payloads: MutableList<Any>) {
        // No payloads means a full bind; any payload only refreshes the details.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            (holder.itemView as CoverView).bindDetails(getItem(position))
        }
    }
}
