/*
 * Shows separation results as a diffed list: the EMPTY sentinel gets a SearchEmptyView, and every
 * other item gets a plain text row built in code. onBindViewHolder fills only the text rows.
 * ResultDiff matches rows by id. A tap starts PlayActivity with the separation's id under the "id"
 * extra.
 */
package adapter

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.separation.play.PlayActivity
import com.cydetro.ralnerix.ui.separation.search.SearchEmptyView
import com.cydetro.ralnerix.ui.separation.search.SeparationSearchLayout
import common.CoverViewHolder
import entity.SeparationResult
import views.dp
import views.onClick

/**
 * Separation rows, on the stems page and in the search sheet. SeparationResult.EMPTY renders as
 * the no-result guide; a row opens the separation's stems (closing the sheet when [inSearch]).
 */
class SearchResultsAdapter(private val inSearch: Boolean) :
    ListAdapter<SeparationResult, CoverViewHolder>(ResultDiff) {

    /**
     * The sentinel is found with ==, so any item equal to SeparationResult.EMPTY becomes the empty
     * view.
     */
    override fun getItemViewType(position: Int) = if (getItem(position) == SeparationResult.EMPTY) TYPE_EMPTY else TYPE_ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
        if (viewType == TYPE_EMPTY) return CoverViewHolder(SearchEmptyView(parent.context))
        val row = AppCompatTextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64.dp)
            setPadding(16.dp, 0, 16.dp, 0)
            gravity = android.view.Gravity.CENTER_VERTICAL
            setTextColor(Color.WHITE)
            textSize = 15f
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        }
        return CoverViewHolder(row)
    }

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val item = getItem(position)
        // The cast fails for the SearchEmptyView holder, so binding stops here for the empty type.
        val row = holder.itemView as? AppCompatTextView ?: return
        // Unfinished separations say so under their title; their stems are not there yet.
        val done = item.separationStatus == STATUS_SUCCESS
        // Any status other than exactly "SUCCESS", null included, gets the pending string with the
        // title as its format argument.
        row.text = if (done) item.title else row.context.getString(R.string.separation_row_pending, item.title)
        row.onClick { view ->
            if (inSearch) (view.parent?.parent as? SeparationSearchLayout)?.dismiss()
            view.context.startActivity(Intent(view.context, PlayActivity::class.java).putExtra("id", item.id))
        }
    }

    private object ResultDiff : DiffUtil.ItemCallback<SeparationResult>() {
        /**
         * A row keeps its id when its fields change, so it is updated in place instead of being
         * removed and inserted.
         */
        override fun areItemsTheSame(oldItem: SeparationResult, newItem: SeparationResult) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: SeparationResult, newItem: SeparationResult) = oldItem == newItem
    }

    companion object {
        const val STATUS_SUCCESS = "SUCCESS"
        private const val TYPE_ROW = 0
        private const val TYPE_EMPTY = 1
    }
}
