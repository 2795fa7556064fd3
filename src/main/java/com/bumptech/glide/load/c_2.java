package com.bumptech.glide.load;

import stream.PoolBackedInputStream;

import pool.ArrayPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 通过文件描述符读取图片类型
 */
public final class c_2 implements ImageHeaderParserUtils.TypeReader {
    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public c_2(ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
        this.a = rewinder;
        this.b = byteArrayPool;
    }

    @Override
    public final ImageHeaderParser.ImageType getType(ImageHeaderParser imageParser) throws IOException {
        ParcelFileDescriptorRewinder iThis = this.a;
        PoolBackedInputStream iPool = null;
        try {
            // If opening the stream throws, iPool stays null and only the trailing iThis.c() runs.
            iPool = new PoolBackedInputStream(new FileInputStream(iThis.c().getFileDescriptor()), this.b);
            return imageParser.getType(iPool);
        } finally {
            if (iPool != null) {
                iPool.release();
            }
            iThis.c();
        }
    }
}
