package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * 将输入流交给 ImageHeaderParser 读取方向信息，读取后重置输入流
 */
public final class e_2 implements OrientationReader {
    public final InputStream a;
    public final ArrayPool b;

    public e_2(InputStream stream, ArrayPool byteArrayPool) {
        this.a = stream;
        this.b = byteArrayPool;
    }

    @Override
    public final int getOrientation(ImageHeaderParser imageParser) throws IOException {
        try {
            return imageParser.getOrientation(this.a, this.b);
        } finally {
            this.a.reset();
        }
    }
}
