package b8;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

import org.jetbrains.annotations.NotNull;

/**
 * close and flush are redeclared without IOException, so callers need not catch it.
 */
public interface B_2 extends Closeable, Flushable {
    @Override
    void close();

    @NotNull
    Timeout d();

    @Override
    void flush();

    void m0(@NotNull Buffer p0, long p1);
}
