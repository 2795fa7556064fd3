package search

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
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
import views.textClickEffect

/** Found songs, title over artist; a tap makes the song the home page's song and closes the sheet. */
class SearchAdapter : RecyclerView.Adapter<CoverViewHolder>() {
    private var songs: List<RandomSong> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun update(list: List<RandomSong>) {
        songs = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = songs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CoverViewHolder(
        AppCompatTextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56.dp)
            setPadding(16.dp, 0, 16.dp, 0)
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(Color.WHITE)
            textSize = 14f
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            textClickEffect()
        }
    )

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val song = songs[position]
        val row = holder.itemView as AppCompatTextView
        row.text = "${song.title}\n${song.artist}"
        row.onClick { view ->
            val home by (view.context as ComponentActivity).viewModels<MainViewModel>()
            home.selectedCover.value = song
            generateSequence(view.parent) { it.parent }.filterIsInstance<BaseSheetLayout>().firstOrNull()?.dismiss()
        }
    }
}
