/*
 * Lets an ImageHeaderParser detect the image type from a held InputStream, then resets the stream.
 */
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;

/**
 * 将输入流交给 ImageHeaderParser 读取图片类型，读取后重置输入流
 */
public final class InputStreamTypeReader implements TypeReader {
    public final InputStream stream;

    public InputStreamTypeReader(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public final ImageHeaderParser.ImageType getType(ImageHeaderParser imageParser) throws IOException {
        try {
            return imageParser.getType(stream);
        } finally {
            // This relies on a mark the caller set before the parser read.
            stream.reset();
        }
    }
}
