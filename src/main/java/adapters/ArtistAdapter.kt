/*
 * Shows artists as cover rows with their names, taking the avatar from a ready bitmap or loading
 * it from its URL. A list given to setItems overrides the ListAdapter's own list for both counting
 * and binding. After setItems has been called, lists from submitList are no longer shown.
 */
package adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cydetro.ralnerix.ui.myvoice.match.celebritytest.result.ArtistCoverView
import image.loadImage
import myvoice.match.ClosestArtist

/** The closest artists as avatar covers with their names. */
class ArtistAdapter : ListAdapter<ClosestArtist, ArtistAdapter.Holder>(Diff) {
    private var items: List<ClosestArtist>? = null

    class Holder(val view: ArtistCoverView) : RecyclerView.ViewHolder(view)

    /** Binds at once: the share card is drawn off screen right after, before any async diff. */
    fun setItems(list: List<ClosestArtist>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * While items is null the count falls back to the diffed list; an empty setItems list shows
     * zero rows.
     */
    override fun getItemCount() = items?.size ?: super.getItemCount()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ArtistCoverView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val artist = items?.get(position) ?: getItem(position)
        holder.view.titleView.text = artist.artist
        val bitmap = artist.avatarBitmap
        // A bitmap that is already decoded is used directly, with no load from avatarUrl.
        if (bitmap != null) holder.view.coverImage.setImageBitmap(bitmap) else holder.view.coverImage.loadImage(artist.avatarUrl)
    }

    private object Diff : DiffUtil.ItemCallback<ClosestArtist>() {
        override fun areItemsTheSame(a: ClosestArtist, b: ClosestArtist) = a.artist == b.artist
        override fun areContentsTheSame(a: ClosestArtist, b: ClosestArtist) = a == b
    }
}
