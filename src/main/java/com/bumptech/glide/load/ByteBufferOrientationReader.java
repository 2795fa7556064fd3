/*
 * Lets an ImageHeaderParser read the EXIF orientation from a held ByteBuffer and passes on the
 * array pool the parser may borrow from. The buffer is rewound afterwards, so the next reader
 * starts at its beginning.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 将 ByteBuffer 交给 ImageHeaderParser 读取方向信息
 */
public final class ByteBufferOrientationReader implements OrientationReader {
    public final ByteBuffer buffer;
    public final ArrayPool byteArrayPool;

    public ByteBufferOrientationReader(ByteBuffer buffer, ArrayPool byteArrayPool) {
        this.buffer = buffer;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public final int getOrientation(ImageHeaderParser imageParser) throws IOException {
        try {
            return imageParser.getOrientation(this.buffer, this.byteArrayPool);
        } finally {
            // This runs even when parsing throws, so the buffer is never left partly consumed.
            ByteBufferUtil.rewind(this.buffer);
        }
    }
}
