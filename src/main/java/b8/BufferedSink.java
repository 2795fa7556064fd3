/*
 * A buffered write contract that joins this package's Sink with NIO's WritableByteChannel. It adds
 * writes of byte arrays, ByteStrings and UTF-8 strings, draining a Source through writeAll, and
 * access to an okio Buffer through getBuffer.
 */
package b8;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;

import org.jetbrains.annotations.NotNull;

/**
 * Nearly every method returns BufferedSink, so writes can be chained.
 */
public interface BufferedSink extends Sink, WritableByteChannel {
    @NotNull
    BufferedSink B(int p0);

    @NotNull
    BufferedSink N(int p0);

    long writeAll(@NotNull Source source);

    @NotNull
    BufferedSink write(@NotNull byte[] source);

    @NotNull
    BufferedSink write(@NotNull ByteString byteString);

    @NotNull
    BufferedSink Y();

    @NotNull
    Buffer getBuffer();

    /**
     * Redeclared without IOException, as in Sink.
     */
    @Override
    void flush();

    @NotNull
    BufferedSink h0(int p0, int p1, @NotNull byte[] p2);

    @NotNull
    BufferedSink n(long p0);

    @NotNull
    BufferedSink writeUtf8(@NotNull String string);

    @NotNull
    BufferedSink q0(long p0);

    @NotNull
    BufferedSink u(int p0);
}
