package com.bumptech.glide.load;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 通过文件描述符读取图片类型
 */
public final class c_2 implements TypeReader {
    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public c_2(ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
        this.a = rewinder;
        this.b = byteArrayPool;
    }

    @Override
    public final ImageHeaderParser.ImageType getType(ImageHeaderParser imageParser) throws IOException {
        ParcelFileDescriptorRewinder iThis = this.a;
        RecyclableBufferedInputStream iPool = null;
        try {
            // If opening the stream throws, iPool stays null and only the trailing rewind runs.
            iPool = new RecyclableBufferedInputStream(new FileInputStream(iThis.rewindAndGet().getFileDescriptor()), this.b);
            return imageParser.getType(iPool);
        } finally {
            if (iPool != null) {
                iPool.release();
            }
            iThis.rewindAndGet();
        }
    }
}
