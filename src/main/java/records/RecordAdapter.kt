/*
 * Lists the recordings from RecordingStore as plain white text rows, one per file, numbered in
 * store order (oldest first), each with its length. When there are none, a single row shows the
 * emptyString resource.
 */
package records

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.cydetro.ralnerix.R
import common.CoverViewHolder
import storage.RecordingStore
import utils.formatDuration
import views.dp

/** The recordings made so far, or one row with [emptyString] while there are none. */
class RecordAdapter : RecyclerView.Adapter<CoverViewHolder>() {

    /**
     * String resource for the placeholder row; the caller sets it before the list binds.
     */
    @StringRes
    var emptyString = 0

    /**
     * The directory is listed once, when the adapter is created. Recordings made later appear only
     * in a new adapter.
     */
    private val files = RecordingStore.audioFiles

    /**
     * An empty store still gives one row, the placeholder.
     */
    override fun getItemCount() = if (files.isEmpty()) 1 else files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CoverViewHolder(
        AppCompatTextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 44.dp)
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(Color.WHITE)
            textSize = 16f
        }
    )

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val text = holder.itemView as TextView
        if (files.isEmpty()) {
            text.setText(emptyString)
            return
        }
        // Recordings are 16 kHz mono 16-bit PCM: 32,000 bytes a second.
        val seconds = (files[position].length() / 32000).toInt()
        // For example, a 96,000-byte file is 3 seconds. The integer division drops any part
        // second.
        text.text = "${text.context.getString(R.string.audio_record)} ${position + 1}  ${seconds.formatDuration()}"
    }
}
