/*
 * A buffered read contract that joins this package's Source with NIO's ReadableByteChannel. It
 * adds byte, short, int, ByteString and string reads, skip, require and request, and exposes an
 * okio Buffer and an InputStream view.
 */
package b8;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;
import okio.Options;

import org.jetbrains.annotations.NotNull;

/**
 * Methods that declare EOFException fail when the data ends before the requested read completes;
 * the others declare no checked exception.
 */
public interface BufferedSource extends Source, ReadableByteChannel {
    long C(@NotNull Buffer p0);

    @NotNull
    String H() throws EOFException;

    boolean exhausted();

    @NotNull
    Buffer getBuffer();

    @NotNull
    String d0(long p0) throws EOFException;

    void require(long byteCount) throws EOFException;

    @NotNull
    ByteString readByteString(long byteCount) throws EOFException;

    /**
     * peek returns okio's own BufferedSource type, not this package's interface.
     */
    @NotNull
    okio.BufferedSource peek();

    byte readByte() throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    void skip(long byteCount) throws EOFException;

    /**
     * The options are okio's Options type.
     */
    int select(@NotNull Options options);

    long u0() throws EOFException;

    boolean request(long byteCount);

    @NotNull
    String readString(@NotNull Charset charset);

    @NotNull
    InputStream inputStream();
}
