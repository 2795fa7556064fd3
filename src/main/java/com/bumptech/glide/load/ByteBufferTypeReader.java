/*
 * Lets an ImageHeaderParser detect the image type from a held ByteBuffer, then rewinds the buffer.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 将 ByteBuffer 交给 ImageHeaderParser 读取图片类型
 */
public final class ByteBufferTypeReader implements TypeReader {
    public final ByteBuffer buffer;

    public ByteBufferTypeReader(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final ImageHeaderParser.ImageType getType(ImageHeaderParser imageParser) throws IOException {
        try {
            return imageParser.getType(buffer);
        } finally {
            // This runs on failure too, so a later reader sees the whole buffer.
            ByteBufferUtil.rewind(buffer);
        }
    }
}
