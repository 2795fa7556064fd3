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
import common.CoverViewHolder
import views.dp
import views.onClick
import views.textClickEffect

/** A tappable white text row of the search sheet's lists. */
internal fun searchRow(parent: ViewGroup, height: Int, lines: Int) = AppCompatTextView(parent.context).apply {
    // height is in pixels: this file passes 44.dp and SearchAdapter passes 56.dp.
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    setPadding(16.dp, 0, 16.dp, 0)
    gravity = Gravity.CENTER_VERTICAL
    setTextColor(Color.WHITE)
    textSize = 14f
    // Text past lines is cut, and the last shown line ends in "…".
    maxLines = lines
    ellipsize = TextUtils.TruncateAt.END
    textClickEffect()
}

/** Suggested terms under the search box; a tap searches that term. */
class SuggestAdapter : RecyclerView.Adapter<CoverViewHolder>() {
    /**
     * Replaced whole by update, which redraws every row.
     */
    private var items: List<String> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun update(list: List<String>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CoverViewHolder(searchRow(parent, 44.dp, 1))

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val term = items[position]
        val row = holder.itemView as AppCompatTextView
        row.text = term
        // The term is captured at bind time, so a recycled row searches the term it shows now.
        row.onClick { view ->
            val viewModel by (view.context as ComponentActivity).viewModels<SuggestViewModel>()
            // search clears the old songs and sets keyword to this term before fetching.
            viewModel.search(term)
        }
    }
}
