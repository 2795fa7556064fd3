package myvoice.match

import com.google.gson.annotations.SerializedName
import java.util.LinkedList

/**
 * 相似的演唱者
 */
data class CoverClosestTimbreDest(
    // 配唱类型
    @SerializedName("vocalType")
    val vocalType: String,
    // 最低音
    @SerializedName("lowestNote")
    val lowestNote: String,
    // 最高音
    @SerializedName("highestNote")
    val highestNote: String,
    // 相差的半音数
    @SerializedName("semitonesCount")
    val semitonesCount: String,
    // 相似的歌手
    @SerializedName("closestArtists")
    val closestArtists: LinkedList<ClosestArtist>?,
    // 相似的歌曲
    @SerializedName("closestSongs")
    val closestSongs: List<ClosestSongs>?,
)
