/*
 * Reads the EXIF orientation through a ParcelFileDescriptorRewinder. It rewinds the descriptor,
 * wraps it in a pooled buffered stream for the parser, then returns the stream's buffer to the
 * pool and rewinds again, so the descriptor is back at its start for whichever reader comes next.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 通过文件描述符读取方向信息
 */
public final class FileDescriptorOrientationReader implements OrientationReader {
    public final ParcelFileDescriptorRewinder rewinder;
    public final ArrayPool byteArrayPool;

    public FileDescriptorOrientationReader(ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
        this.rewinder = rewinder;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public final int getOrientation(ImageHeaderParser imageParser) throws IOException {
        RecyclableBufferedInputStream stream = null;
        try {
            // The same array pool backs the stream and is also handed to the parser.
            stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
            return imageParser.getOrientation(stream, byteArrayPool);
        } finally {
            if (stream != null) {
                // release hands the stream's buffer back to the pool; the FileInputStream is not
                // closed, so the descriptor stays open for the rewinder.
                stream.release();
            }
            // This rewind runs after success and failure alike.
            rewinder.rewindAndGet();
        }
    }
}
