package entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * One stem separation of a song: tracks maps each stem name (vocals, drums, ...) to its file URL
 * once the status is SUCCESS.
 */
@Entity(tableName = "separation")
data class SeparationResult(
    @PrimaryKey @SerializedName("separationId") val id: String = "",
    val title: String = "",
    val separationStatus: String = "",
    val separationService: String = "",
    val srcUrl: String = "",
    val tracks: Map<String, String>? = null,
    val createdAt: Long = 0L,
) {
    companion object {
        /** The row a search with no match shows. */
        val EMPTY = SeparationResult()
    }
}
