package com.bumptech.glide.load;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 通过文件描述符读取方向信息
 */
public final class f_2 implements OrientationReader {
    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public f_2(ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
        this.a = rewinder;
        this.b = byteArrayPool;
    }

    @Override
    public final int getOrientation(ImageHeaderParser imageParser) throws IOException {
        ArrayPool iOther = this.b;
        ParcelFileDescriptorRewinder iThis = this.a;
        RecyclableBufferedInputStream iPool = null;
        try {
            // The same array pool backs the stream and is also handed to the parser.
            iPool = new RecyclableBufferedInputStream(new FileInputStream(iThis.rewindAndGet().getFileDescriptor()), iOther);
            return imageParser.getOrientation(iPool, iOther);
        } finally {
            if (iPool != null) {
                iPool.release();
            }
            iThis.rewindAndGet();
        }
    }
}
