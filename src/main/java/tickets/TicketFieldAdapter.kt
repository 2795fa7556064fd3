/*
 * Builds one bordered EditText row for each TicketField and shows its hint. Each row's text goes
 * into the activity-scoped TicketViewModel.inputs at the row's adapter position, so the activity
 * can read every field from that array.
 */
package tickets

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import common.CoverViewHolder
import views.dp
import views.dpF
import views.roundBackground

/** The ticket's input rows; each writes its text into TicketViewModel.inputs at its position. */
class TicketFieldAdapter(private val fields: Array<TicketField>) : RecyclerView.Adapter<CoverViewHolder>() {

    /**
     * One row per field; the order of fields sets the index each row writes into inputs.
     */
    override fun getItemCount() = fields.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
        // Resolved from the activity, so every row writes into the same TicketViewModel that the
        // activity reads.
        val viewModel by (parent.context as ComponentActivity).viewModels<TicketViewModel>()
        val edit = AppCompatEditText(parent.context).apply {
            // The 16dp top margin spaces the rows apart; WRAP_CONTENT lets a row grow with
            // multi-line text.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = 16.dp }
            setPadding(16.dp, 12.dp, 16.dp, 12.dp)
            gravity = Gravity.TOP
            minHeight = 48.dp
            setTextColor(Color.WHITE)
            setHintTextColor(Color.GRAY)
            textSize = 14f
            roundBackground(10.dpF, null, 1.dp, Color.GRAY)
        }
        val holder = CoverViewHolder(edit)
        // One watcher per row, writing to the row's current position.
        edit.doAfterTextChanged { text ->
            val position = holder.bindingAdapterPosition
            // NO_POSITION means the row is not bound just now, and that text is not stored.
            if (position != RecyclerView.NO_POSITION) viewModel.inputs[position] = text.toString()
        }
        return holder
    }

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val edit = holder.itemView as AppCompatEditText
        // Binding sets only the hint; the row's watcher was attached once in onCreateViewHolder.
        edit.setHint(fields[position].hint)
    }
}
