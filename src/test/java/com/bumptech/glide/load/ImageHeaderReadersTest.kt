/*
 * Checks that Glide's header readers pass their source to an ImageHeaderParser and leave it
 * rewound. The parser used here consumes everything it is given. Stream and buffer readers are
 * called twice on one source, so the second call sees all 4 bytes only if the first rewound. The
 * file-descriptor readers each get a new descriptor.
 */
package com.bumptech.glide.load

import android.os.ParcelFileDescriptor
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class ImageHeaderReadersTest {
    /**
     * Four bytes, so a full read by the parser gives 4 as the orientation and a rewound stream
     * reports 4 available.
     */
    private val bytes = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2)
    private val pool = LruArrayPool()

    // Reads its whole source, so a reader that does not rewind leaves it at the end.
    private val parser = object : ImageHeaderParser {
        override fun getType(input: InputStream) = ImageType.JPEG.also { input.readBytes() }
        override fun getType(buffer: ByteBuffer) = ImageType.PNG.also { buffer.position(buffer.limit()) }
        // The orientation is the number of bytes read, which is 4 only when the reader hands over
        // the source at its start.
        override fun getOrientation(input: InputStream, pool: ArrayPool) = input.readBytes().size
        override fun getOrientation(buffer: ByteBuffer, pool: ArrayPool) =
            buffer.remaining().also { buffer.position(buffer.limit()) }
    }

    @Test
    fun streamReadersRewindTheStream() {
        val input = ByteArrayInputStream(bytes)
        assertEquals(ImageType.JPEG, InputStreamTypeReader(input).getType(parser))
        // Had the type reader not rewound, readBytes would return no bytes here, the orientation
        // would be 0 and this assertion would fail.
        assertEquals(4, InputStreamOrientationReader(input, pool).getOrientation(parser))
        assertEquals(4, input.available())
    }

    @Test
    fun bufferReadersRewindTheBuffer() {
        val buffer = ByteBuffer.wrap(bytes)
        assertEquals(ImageType.PNG, ByteBufferTypeReader(buffer).getType(parser))
        assertEquals(4, ByteBufferOrientationReader(buffer, pool).getOrientation(parser))
        // Position 0 shows that the parser's move to the limit did not stay on the caller's
        // buffer.
        assertEquals(0, buffer.position())
    }

    @Test
    fun descriptorReadersHandTheFileToTheParser() {
        val file = File.createTempFile("header", ".jpg").apply { writeBytes(bytes) }
        // A fresh descriptor each: the host's lseek, which rewinds one, is not emulated here.
        fun rewinder() = ParcelFileDescriptorRewinder(
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        )
        // Each reader gets its own rewinder, so these lines check only that type and orientation
        // reach the parser, not rewinding.
        assertEquals(ImageType.JPEG, FileDescriptorTypeReader(rewinder(), pool).getType(parser))
        assertEquals(4, FileDescriptorOrientationReader(rewinder(), pool).getOrientation(parser))
    }
}
