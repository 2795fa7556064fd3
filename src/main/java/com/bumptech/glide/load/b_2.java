package com.bumptech.glide.load;

import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 将 ByteBuffer 交给 ImageHeaderParser 读取图片类型
 */
public final class b_2 implements TypeReader {
    public final ByteBuffer a;

    public b_2(ByteBuffer buffer) {
        this.a = buffer;
    }

    @Override
    public final ImageHeaderParser.ImageType getType(ImageHeaderParser imageParser) throws IOException {
        try {
            return imageParser.getType(a);
        } finally {
            ByteBufferUtil.rewind(a);
        }
    }
}
