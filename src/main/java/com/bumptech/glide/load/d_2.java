package com.bumptech.glide.load;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 将 ByteBuffer 交给 ImageHeaderParser 读取方向信息
 */
public final class d_2 implements OrientationReader {
    public final ByteBuffer a;
    public final ArrayPool b;

    public d_2(ByteBuffer buffer, ArrayPool byteArrayPool) {
        this.a = buffer;
        this.b = byteArrayPool;
    }

    @Override
    public final int getOrientation(ImageHeaderParser imageParser) throws IOException {
        try {
            return imageParser.getOrientation(this.a, this.b);
        } finally {
            ByteBufferUtil.rewind(this.a);
        }
    }
}
