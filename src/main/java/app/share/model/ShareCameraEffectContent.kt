/*
 * Holds camera-effect share content that can be sent through a Parcel. The fields are effect id,
 * effect name, photo and video. writeToParcel writes the superclass fields and then these four in
 * order, and the Parcel constructor reads them back in that same order. The builder path sets
 * every field to null. On the Parcel path the photo and video are rebuilt through their builders
 * rather than taken directly from the parcel.
 */
package app.share.model

import android.os.Parcel
import android.os.Parcelable

class ShareCameraEffectContent : ShareContent<ShareCameraEffectContent?, ShareCameraEffectContent.CameraEffectBuilder?> {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes must stay the same as the reads in the Parcel constructor, or the
     * fields are decoded into the wrong slots.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeString(effectId)
        out.writeString(effectName)
        out.writeParcelable(photo, 0)
        out.writeParcelable(video, 0)
    }

    @JvmField
    val effectId: String?
    @JvmField
    val effectName: String?
    @JvmField
    val photo: SharePhoto?
    @JvmField
    val video: ShareVideoContent?

    class CameraEffectBuilder : ShareContentBuilder<ShareCameraEffectContent?, CameraEffectBuilder?>()

    /**
     * CameraEffectBuilder carries no effect data, so content built this way has all four fields
     * null.
     */
    private constructor(builder: CameraEffectBuilder?) : super(builder) {
        effectId = null
        effectName = null
        photo = null
        video = null
    }

    constructor(parcel: Parcel) : super(parcel) {
        effectId = parcel.readString()
        effectName = parcel.readString()
        val photoBuilder: SharePhotoBuilder = SharePhotoBuilder()
        photoBuilder.readFrom(parcel.readParcelable(SharePhoto::class.java.getClassLoader()))
        // The rebuilt photo is kept only if it has a bitmap or an image URL; otherwise photo is
        // null.
        photo =
            if (photoBuilder.bitmap == null && photoBuilder.getImageUrl() == null) {
                null
            } else SharePhoto(photoBuilder)
        val videoBuilder = ShareVideoContent.VideoContentBuilder()
        val video: ShareVideoContent? = parcel
            .readParcelable(ShareVideoContent::class.java.getClassLoader())
        if (video != null) {
            // Only the uri is copied from the parcelled video.
            videoBuilder.uri = video.uri
        }
        // A video is always built, even if the parcel held null. Content written with a null video
        // therefore reads back with a non-null video whose uri is null.
        this.video = videoBuilder.build()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareCameraEffectContent> =
            object : Parcelable.Creator<ShareCameraEffectContent> {
                override fun createFromParcel(parcel: Parcel): ShareCameraEffectContent {
                    return ShareCameraEffectContent(parcel)
                }

                override fun newArray(size: Int): Array<ShareCameraEffectContent?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
