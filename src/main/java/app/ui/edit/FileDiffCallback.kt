/*
 * Treats any two files as the same item, with equal contents when their absolute paths match.
 */
package app.ui.edit

import androidx.recyclerview.widget.DiffUtil
import java.io.File

class FileDiffCallback : DiffUtil.ItemCallback<File>() {
    override fun areItemsTheSame(oldItem: File, newItem: File) = true
    override fun areContentsTheSame(oldItem: File, newItem: File) =
        oldItem === newItem || oldItem.absolutePath == newItem.absolutePath
}
