package b8;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Options;

import org.jetbrains.annotations.NotNull;

/**
 * Methods that declare EOFException fail when the data ends before the requested read completes;
 * the others declare no checked exception.
 */
public interface j_2 extends D_2, ReadableByteChannel {
    long C(@NotNull Buffer p0);

    @NotNull
    String H() throws EOFException;

    boolean L();

    @NotNull
    Buffer c();

    @NotNull
    String d0(long p0) throws EOFException;

    void n0(long p0) throws EOFException;

    @NotNull
    ByteString o(long p0) throws EOFException;

    @NotNull
    BufferedSource peek();

    byte readByte() throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    void skip(long p0) throws EOFException;

    int t(@NotNull Options p0);

    long u0() throws EOFException;

    boolean v(long p0);

    @NotNull
    String w0(@NotNull Charset p0);

    @NotNull
    InputStream x0();
}
