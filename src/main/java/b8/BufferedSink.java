package b8;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;

import org.jetbrains.annotations.NotNull;

/**
 * Nearly every method returns i_2, so writes can be chained.
 */
public interface i_2 extends B_2, WritableByteChannel {
    @NotNull
    i_2 B(int p0);

    @NotNull
    i_2 N(int p0);

    long R(@NotNull D_2 p0);

    @NotNull
    i_2 T(@NotNull byte[] p0);

    @NotNull
    i_2 X(@NotNull ByteString p0);

    @NotNull
    i_2 Y();

    @NotNull
    Buffer c();

    /**
     * Redeclared without IOException, as in B_2.
     */
    @Override
    void flush();

    @NotNull
    i_2 h0(int p0, int p1, @NotNull byte[] p2);

    @NotNull
    i_2 n(long p0);

    @NotNull
    i_2 o0(@NotNull String p0);

    @NotNull
    i_2 q0(long p0);

    @NotNull
    i_2 u(int p0);
}
