/*
 * Lists the More tab's fixed items as 56 dp text rows with a 12 dp top margin. TextViewStyler sets
 * all of their text and styling at bind time.
 */
package adapters

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.edit.TextViewStyler
import com.cydetro.ralnerix.ui.more.MoreItem
import common.CoverViewHolder
import views.dp

/** The More tab's rows: one full-width label per item, styled and bound by TextViewStyler. */
class MoreAdapter(private val items: List<MoreItem>) : RecyclerView.Adapter<CoverViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CoverViewHolder(
        AppCompatTextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56.dp).apply { topMargin = 12.dp }
        }
    )

    /**
     * A new TextViewStyler is built for each bind and applied to the view, which may be recycled.
     */
    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) =
        TextViewStyler(items[position]).invoke(holder.itemView as AppCompatTextView)
}
