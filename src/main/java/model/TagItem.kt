package model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A homepage tag; the server sends its voice covers with it, the database keeps only the tag.
 */
@Entity(tableName = "tag")
data class TagItem(
    @PrimaryKey val name: String = "",
    val id: String = "",
) {
    @Ignore
    var covers: List<CoverItem>? = null

    @Ignore
    var isSelected: Boolean = false

    @Ignore
    fun name() = name

    fun key() = name
}
