package copyrightform

import android.view.ViewGroup
import com.cydetro.ralnerix.ui.more.copyright.CopyrightItemView
import common.CoverViewHolder
import androidx.recyclerview.widget.RecyclerView

/** The copyright form's rows; a change with payload 1 marks the row's field as missing. */
class FieldErrorAdapter(private val fields: Array<FieldError>) : RecyclerView.Adapter<CoverViewHolder>() {

    override fun getItemCount() = fields.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CoverViewHolder(CopyrightItemView(parent.context))

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) =
        (holder.itemView as CopyrightItemView).bind(fields[position], position)

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payload 1 only focuses the edit text. Any other change, including an empty payload list,
        // falls back to a full bind.
        if (payloads.contains(1)) {
            (holder.itemView as CopyrightItemView).editText.requestFocus()
        } else {
            onBindViewHolder(holder, position)
        }
    }
}
