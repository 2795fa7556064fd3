package entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import model.CoverItem

/**
 * One voice training job of this device (status IN_QUEUE, TRAINING, SUCCESS or FAILED).
 */
@Entity(tableName = "train")
data class GenerationStatus(
    @PrimaryKey val trainId: String = "",
    val modelName: String = "",
    val modelAvatar: String = "",
    val trainStatus: String = "",
    val progress: Int = 0,
    val createdAt: Long = 0L,
) {
    val isSucceeded: Boolean get() = trainStatus == "SUCCESS"

    fun isFinished() = trainStatus == "SUCCESS" || trainStatus == "FAILED"
    fun isProcessing() = trainStatus == "TRAINING"
    @Ignore
    fun progress() = progress
    fun statusKey() = "$trainStatus:$progress"
    fun displayName() = modelName

    /** The trained voice as an entry of the voice list; its id is the train id. */
    fun toCoverItem() = CoverItem(trainId, modelName, modelAvatar).also { it.generationStatus = this }
}
