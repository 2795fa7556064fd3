package common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holder for list items whose view does its own binding. */
class CoverViewHolder(view: View) : RecyclerView.ViewHolder(view)
