package myvoice.match

import com.google.gson.annotations.SerializedName

/**
 * 相似的歌曲列表
 */
data class ClosestSongs(
    // 歌名
    @SerializedName("title")
    val title: String,
    // 歌手
    @SerializedName("artist")
    val artist: String,
)
