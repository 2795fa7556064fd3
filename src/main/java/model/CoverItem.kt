package model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import entity.GenerationStatus

/**
 * A voice model to sing a cover with: a homepage voice (from the tags reply) or, with a
 * generationStatus, one the user trained. tagName holds every tag it is listed under, comma-joined.
 */
@Entity(tableName = "voice_item")
data class CoverItem(
    @PrimaryKey val id: String = "",
    @SerializedName("name") val modelName: String = "",
    val avatar: String = "",
    val title: String = "",
    val url: String = "",
    val flag: String = "",
    var tagName: String = "",
) {
    @Ignore
    var generationStatus: GenerationStatus? = null

    @Ignore
    var isSelected: Boolean = false

    val status get() = generationStatus

    fun coverId() = id
    fun name() = modelName
    fun displayName() = modelName

    // Room must not take these for the columns' getters.
    @Ignore
    fun avatar() = avatar
    @Ignore
    fun title() = title
    @Ignore
    fun url() = url
    @Ignore
    fun flag() = flag

    companion object {
        /** The leading "create my voice" entry of the voice list. */
        val myVoice = CoverItem("my_voice")
    }
}
