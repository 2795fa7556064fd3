/*
 * Lets an ImageHeaderParser read the EXIF orientation from a held InputStream, then resets the
 * stream for the next reader.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * 将输入流交给 ImageHeaderParser 读取方向信息，读取后重置输入流
 */
public final class InputStreamOrientationReader implements OrientationReader {
    public final InputStream stream;
    public final ArrayPool byteArrayPool;

    public InputStreamOrientationReader(InputStream stream, ArrayPool byteArrayPool) {
        this.stream = stream;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public final int getOrientation(ImageHeaderParser imageParser) throws IOException {
        try {
            return imageParser.getOrientation(this.stream, this.byteArrayPool);
        } finally {
            // reset returns to the stream's mark, so the caller must have marked the stream
            // beforehand; some streams throw here otherwise.
            this.stream.reset();
        }
    }
}
