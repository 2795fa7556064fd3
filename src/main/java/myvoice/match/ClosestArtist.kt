package myvoice.match

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

/**
 * 相似的歌手
 */
data class ClosestArtist(
    // 歌手名
    @SerializedName("artist")
    val artist: String,
    // 相似度
    @SerializedName("similarity")
    val similarity: Float,
    // 头像
    @SerializedName("avatar")
    val avatarUrl: String?,

    @Transient var avatarBitmap: Bitmap?,
)
