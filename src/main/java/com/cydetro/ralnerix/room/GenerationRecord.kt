/*
 * Holds one voice-cover generation job as a Room row in generation_record, keyed by generationId,
 * and also serves as the Gson shape of the server's status reply. The two nested server objects
 * are kept out of the table by @Ignore, so syncDerivedFields must run after parsing to copy the
 * model details and output URL into stored columns before saving. queryStatus polls the server
 * while the job is queued or generating and upserts the fresh reply, while the status checks and
 * time estimate read only the stored fields.
 */
package com.cydetro.ralnerix.room

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import util.AppConstants
import model.CoverDestMap
import model.CoverItem
import app.ralnerix.api.ApiRepositoryHolder
import app.ralnerix.api.NetworkCall
import device.DeviceInfo
import kotlin.math.roundToInt

@Entity(tableName = "generation_record")
data class GenerationRecord(
    @PrimaryKey
    @SerializedName("generationId")
    val generationId: String = "",

    @SerializedName("generationStatus")
    val generationStatus: String = "",

    @SerializedName("srcId")
    val srcId: String = "",

    @SerializedName("srcTitle")
    val srcTitle: String = "",

    @SerializedName("srcUrl")
    val srcUrl: String = "",

    var modelId: String = "",
    var modelName: String = "",
    var modelAvatar: String = "",

    @SerializedName("destUrl")
    var destUrl: String = "",

    @SerializedName("createdAt")
    val createdAt: Long = 0L,

    @SerializedName("estimatedCompletedAt")
    val estimatedCompletedAt: Long = 0L,

    @SerializedName("completedAt")
    val completedAt: Long = 0L,
) {
    @Ignore
    @SerializedName("generationDestMap")
    private var destMap: CoverDestMap? = null

    @Ignore
    @SerializedName("coverModel")
    private var coverModel: CoverItem? = null

    /**
     * Each field falls back to an empty string when its source object or value is null; call this
     * on every freshly parsed record, since Room stores these copies but never destMap or
     * coverModel.
     */
    fun syncDerivedFields() {
        modelId = coverModel?.id.orEmpty()
        modelName = coverModel?.name().orEmpty()
        modelAvatar = coverModel?.avatar().orEmpty()
        destUrl = destMap?.entry()?.url().orEmpty()
    }

    // What the result page shows: the voice model's name over the song's title, its avatar, and
    // the generated audio.
    fun displayTitle() = modelName
    val subtitle get() = srcTitle
    val imageUrl get() = modelAvatar
    fun audioPath() = destUrl

    fun isGeneratingOrQueued(): Boolean {
        return generationStatus == "GENERATING" || generationStatus == "IN_QUEUE"
    }

    fun isSucceeded(): Boolean {
        return generationStatus == "SUCCESS"
    }

    /**
     * The Long division drops leftover milliseconds before the float division: 90,500 ms left
     * gives 90 s, then 1.5 min, rounded to 2. Once the estimate has passed, the result is zero or
     * negative.
     */
    fun getRemainingMinutes(): Int {
        val remainingMillis = estimatedCompletedAt - System.currentTimeMillis()
        val remainingMinutes = remainingMillis / 1_000 / 60f
        return remainingMinutes.roundToInt()
    }

    /**
     * Makes no request unless the job is queued or generating, and returns quietly on a failed
     * request. The saved row is the server's reply, so this object's own fields stay unchanged.
     */
    suspend fun queryStatus() {
        if (!isGeneratingOrQueued()) {
            return
        }
        val coverResult = NetworkCall.request {
            ApiRepositoryHolder.service.getGenerationStatus(generationId, DeviceInfo.deviceId(), true, AppConstants.requestSource)
        }
        if (!coverResult.isSuccess()) {
            return
        }
        RalneRixDatabase.instance.coverDao().upsert(coverResult.getOrThrow().also { it.syncDerivedFields() })
    }

    companion object {
        /**
         * Its status is empty, so queryStatus on it returns at once without a request.
         */
        val PLACEHOLDER = GenerationRecord("placeholder")
    }
}
