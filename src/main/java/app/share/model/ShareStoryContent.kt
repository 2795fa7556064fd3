/*
 * Holds story share content: a media item, a photo, tags and a caption, sent through a Parcel.
 * writeToParcel writes the superclass fields and then these four in order, and the Parcel
 * constructor reads them back in that same order. The builder path leaves every field null.
 */
package app.share.model

import android.os.Parcel
import android.os.Parcelable

class ShareStoryContent : ShareContent<ShareStoryContent, ShareStoryContent.StoryContentBuilder> {
    /**
     * StoryContentBuilder holds no story data, so all four fields start as null.
     */
    private constructor(builder: StoryContentBuilder) : super(builder) {
        media = null
        photo = null
        tags = null
        caption = null
    }

    @JvmField
    val media: ShareMedia<*, *>?
    @JvmField
    val photo: SharePhoto?
    @JvmField
    val tags: List<String>?
    @JvmField
    val caption: String?

    class StoryContentBuilder : ShareContentBuilder<ShareStoryContent, StoryContentBuilder?>()

    constructor(`in`: Parcel) : super(`in`) {
        media = `in`.readParcelable<ShareMedia<*,*>?>(ShareMedia::class.java.getClassLoader())
        photo = `in`.readParcelable(SharePhoto::class.java.getClassLoader())
        val tags = ArrayList<String>()
        // The tags are read into a fresh empty list.
        `in`.readStringList(tags)
        // An empty list is stored as null, so content whose tags were empty reads back with tags
        // == null.
        this.tags = if (tags.isEmpty()) null else tags.toList()
        caption = `in`.readString()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeParcelable(media, 0)
        out.writeParcelable(photo, 0)
        // A copy of the tags is written, or null when there are no tags.
        out.writeStringList(if (tags == null) null else tags.toList())
        out.writeString(caption)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareStoryContent?> = object : Parcelable.Creator<ShareStoryContent?> {
            override fun createFromParcel(`in`: Parcel): ShareStoryContent? {
                return ShareStoryContent(`in`)
            }

            override fun newArray(size: Int): Array<ShareStoryContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
