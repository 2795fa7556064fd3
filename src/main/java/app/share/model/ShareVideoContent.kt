/*
 * A video share medium made of one uri, with the media type fixed to VIDEO. It can be built
 * through VideoContentBuilder or read from a Parcel. writeToParcel writes the superclass fields
 * and then the uri, the same order the Parcel constructor reads them.
 */
package app.share.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class ShareVideoContent : ShareMedia<ShareVideoContent?, ShareVideoContent.VideoContentBuilder?> {
    override val mediaType: MediaType
        get() = MediaType.VIDEO

    @JvmField
    val uri: Uri?
    private constructor(builder: VideoContentBuilder) : super(builder) {
        // The uri is copied at build time, so changing the builder later does not affect content
        // that was already built.
        uri = builder.uri
    }

    class VideoContentBuilder : ShareMediaBuilder<ShareVideoContent?, VideoContentBuilder?>() {
        @JvmField
        var uri: Uri? = null

        /**
         * Each call creates a new instance from the builder's current uri.
         */
        fun build(): ShareVideoContent {
            return ShareVideoContent(this)
        }
    }

    constructor(`in`: Parcel) : super(`in`) {
        // The uri is read after the superclass fields, matching the write at the end of
        // writeToParcel.
        uri = `in`.readParcelable(Uri::class.java.getClassLoader())
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeParcelable(uri, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareVideoContent?> = object : Parcelable.Creator<ShareVideoContent?> {
            override fun createFromParcel(source: Parcel): ShareVideoContent? {
                return ShareVideoContent(source)
            }

            override fun newArray(size: Int): Array<ShareVideoContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
