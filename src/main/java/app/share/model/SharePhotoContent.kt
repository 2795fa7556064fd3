/*
 * Holds a list of photos to share, built either from PhotoContentBuilder or from a Parcel. The
 * builder copies each non-null photo it is given, and the content takes its own snapshot of the
 * builder's list. Photos are written as a parcelable array. Reading that array keeps only entries
 * that are SharePhoto, so any other media or nulls are dropped.
 */
package app.share.model

import android.os.Parcel
import android.os.Parcelable

class SharePhotoContent : ShareContent<SharePhotoContent, SharePhotoContent.PhotoContentBuilder> {
    private constructor(builder: PhotoContentBuilder) : super(builder) {
        // toList takes a snapshot, so changes made to the builder's list after this point do not
        // reach the content.
        photos = builder.photos.toList()
    }

    @JvmField
    val photos: List<SharePhoto>

    /**
     * Represents the Builder implementation for the [SharePhotoContent] entity.
     * Use this Builder to modify the settings related to a [SharePhotoContent] and then build
     * the entity.
     */
    class PhotoContentBuilder : ShareContentBuilder<SharePhotoContent, PhotoContentBuilder>() {
        // This list is public and mutable, so callers can also add to it directly without the
        // copying that addPhotos does.
        @JvmField
        val photos = ArrayList<SharePhoto>()

        /**
         * Adds copies of the given photos to the SharePhotoContent entity; null entries are skipped.
         *
         * @param photos The list of photos to be shared.
         */
        fun addPhotos(photos: List<SharePhoto?>?) {
            // A null list adds nothing.
            if (photos != null) {
                for (photo in photos) {
                    if (photo == null) {
                        continue
                    }
                    // Each photo is copied through a SharePhotoBuilder, so the builder never holds
                    // the caller's own instances.
                    val sharePhotoBuilder: SharePhotoBuilder = SharePhotoBuilder()
                        .readFrom(photo)
                    this.photos.add(SharePhoto(sharePhotoBuilder))
                }
            }
        }
    }

    constructor(parcel: Parcel) : super(parcel) {
        // A null array gives empty content rather than an error.
        val mediaParcels: Array<Parcelable?>? = parcel.readParcelableArray(
            ShareMedia::class.java.getClassLoader()
        )
        val mediaList: List<ShareMedia<*, *>> = if (mediaParcels == null) {
            emptyList()
        } else {
            val readMedia = ArrayList<ShareMedia<*, *>>()
            for (parcelable in mediaParcels) {
                // Entries that are not ShareMedia, including nulls, are skipped.
                if (parcelable is ShareMedia<*, *>) {
                    readMedia.add(parcelable)
                }
            }
            readMedia
        }
        val photos: MutableList<SharePhoto> = ArrayList<SharePhoto>()
        for (medium in mediaList) {
            // Only SharePhoto entries survive. For example, an array holding [photo, video, null]
            // reads back as [photo].
            if (medium is SharePhoto) {
                photos.add(medium as SharePhoto)
            }
        }
        this.photos = photos.toList()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        // Written as an array so that it matches the readParcelableArray call in the Parcel
        // constructor.
        out.writeParcelableArray(photos.toTypedArray(), flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharePhotoContent?> =
            object : Parcelable.Creator<SharePhotoContent?> {
                override fun createFromParcel(parcel: Parcel): SharePhotoContent? {
                    return SharePhotoContent(parcel)
                }

                override fun newArray(size: Int): Array<SharePhotoContent?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
