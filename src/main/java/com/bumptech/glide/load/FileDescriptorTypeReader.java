/*
 * Detects the image type through a ParcelFileDescriptorRewinder. The descriptor is rewound, read
 * through a pooled buffered stream, and rewound once more, so each reader of the same file starts
 * from its beginning. The stream's pooled buffer is released whatever the outcome.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 通过文件描述符读取图片类型
 */
public final class FileDescriptorTypeReader implements TypeReader {
    public final ParcelFileDescriptorRewinder rewinder;
    public final ArrayPool byteArrayPool;

    public FileDescriptorTypeReader(ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
        this.rewinder = rewinder;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public final ImageHeaderParser.ImageType getType(ImageHeaderParser imageParser) throws IOException {
        RecyclableBufferedInputStream stream = null;
        try {
            // If opening the stream throws, stream stays null and only the trailing rewind runs.
            stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
            // Unlike the orientation read, the parser gets only the stream; the pool serves the
            // stream's own buffer.
            return imageParser.getType(stream);
        } finally {
            if (stream != null) {
                stream.release();
            }
            // This rewind runs after success and failure alike, so the file offset never stays
            // wherever the parser stopped.
            rewinder.rewindAndGet();
        }
    }
}
