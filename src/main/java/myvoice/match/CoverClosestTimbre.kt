/*
 * Gson-mapped response used by both the submit call and the status call. Each accessor reaches
 * through the nullable timbreDestMap and timbreDest, so it returns null when either level is
 * missing.
 */
package myvoice.match

import com.google.gson.annotations.SerializedName

/**
 * 相似音色
 */
data class CoverClosestTimbre(
    @SerializedName("processId")
    val processId: String,
    @SerializedName("generationStatus")
    val generationStatus: String,
    @SerializedName("timbreDestMap")
    val timbreDestMap: TimbreDestMap?,
) {
    fun getClosestArtists() = timbreDestMap?.timbreDest?.closestArtists

    fun getHighestNote() = timbreDestMap?.timbreDest?.highestNote

    fun getLowestNote() = timbreDestMap?.timbreDest?.lowestNote

    fun getSemitonesCount() = timbreDestMap?.timbreDest?.semitonesCount

    fun getClosestSongs() = timbreDestMap?.timbreDest?.closestSongs

    fun getVocalType() = timbreDestMap?.timbreDest?.vocalType

    /**
     * Any of these three statuses makes the activity poll again.
     */
    fun isGenerating(): Boolean {
        return generationStatus == "IN_QUEUE" || generationStatus == "GENERATING" || generationStatus == "PACKAGING"
    }

    /**
     * Any status other than these four ends matching as a failure (matchStat 3).
     */
    fun isSuccess(): Boolean {
        return generationStatus == "SUCCESS"
    }
}
