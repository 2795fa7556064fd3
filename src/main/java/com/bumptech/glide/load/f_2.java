package com.bumptech.glide.load;

import stream.PoolBackedInputStream;

import pool.ArrayPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 通过文件描述符读取方向信息
 */
public final class f_2 implements ImageHeaderParserUtils.OrientationReader {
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
        PoolBackedInputStream iPool = null;
        try {
            // The same array pool backs the stream and is also handed to the parser.
            iPool = new PoolBackedInputStream(new FileInputStream(iThis.c().getFileDescriptor()), iOther);
            return imageParser.getOrientation(iPool, iOther);
        } finally {
            if (iPool != null) {
                iPool.release();
            }
            iThis.c();
        }
    }
}
