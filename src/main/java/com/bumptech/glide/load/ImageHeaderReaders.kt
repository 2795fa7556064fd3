package com.bumptech.glide.load

import java.io.IOException

// Glide keeps its own reader interfaces private to ImageHeaderParserUtils; the readers of this
// package (the *TypeReader and *OrientationReader classes) implement these instead.

/** Reads the image type from a source held by the reader and rewinds that source. */
interface TypeReader {
    @Throws(IOException::class)
    fun getType(imageParser: ImageHeaderParser): ImageHeaderParser.ImageType
}

/** Reads the EXIF orientation from a source held by the reader and rewinds that source. */
interface OrientationReader {
    @Throws(IOException::class)
    fun getOrientation(imageParser: ImageHeaderParser): Int
}
