/*
 * Shows lyric lines as white text rows, and submit replaces the whole list and redraws every row.
 * With no lines the count is still one, and that row shows placeholderRes, so the list is never
 * blank.
 */
package adapters

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import common.CoverViewHolder
import views.dp

/** Lyric lines to sing along with; one row of [placeholderRes] while there are none. */
class LyricAdapter : RecyclerView.Adapter<CoverViewHolder>() {
    @StringRes
    var placeholderRes = 0
    private var lines: List<String> = emptyList()

    fun submit(lines: List<String>) {
        this.lines = lines
        notifyDataSetChanged()
    }

    override fun getItemCount() = if (lines.isEmpty()) 1 else lines.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CoverViewHolder(
        AppCompatTextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, 6.dp, 0, 6.dp)
            setTextColor(Color.WHITE)
            textSize = 18f
        }
    )

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val text = holder.itemView as TextView
        if (lines.isEmpty()) text.setText(placeholderRes) else text.text = lines[position]
    }
}
