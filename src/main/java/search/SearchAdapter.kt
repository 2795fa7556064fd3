/*
 * Shows search results as two-line rows, title over artist. A tap writes the song into the
 * activity's MainViewModel.selectedCover and dismisses the nearest enclosing BaseSheetLayout.
 */
package search

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.main.MainViewModel
import com.cydetro.ralnerix.ui.BaseSheetLayout
import com.cydetro.ralnerix.ui.home.RandomSong
import common.CoverViewHolder
import views.dp
import views.onClick

/** Found songs, title over artist; a tap makes the song the home page's song and closes the sheet. */
class SearchAdapter : RecyclerView.Adapter<CoverViewHolder>() {
    /**
     * Replaced whole by update; each update redraws every row.
     */
    private var songs: List<RandomSong> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun update(list: List<RandomSong>) {
        songs = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = songs.size

    /**
     * 56dp rows with two lines, one for the title and one for the artist.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CoverViewHolder(searchRow(parent, 56.dp, 2))

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val song = songs[position]
        val row = holder.itemView as AppCompatTextView
        row.text = "${song.title}\n${song.artist}"
        // The listener is set again on every bind, so it always captures the song now at this
        // position.
        row.onClick { view ->
            val home by (view.context as ComponentActivity).viewModels<MainViewModel>()
            home.selectedCover.value = song
            // Walks up the parent chain to the first BaseSheetLayout and dismisses it. If there is
            // none, nothing happens.
            generateSequence(view.parent) { it.parent }.filterIsInstance<BaseSheetLayout>().firstOrNull()?.dismiss()
        }
    }
}
