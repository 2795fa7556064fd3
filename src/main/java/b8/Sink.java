/*
 * Byte output contract: write moves byteCount bytes from the source Buffer. flush and close
 * override the java.io versions without a checked exception, and timeout bounds blocking.
 */
package b8;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

import org.jetbrains.annotations.NotNull;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @NotNull
    Timeout timeout();

    @Override
    void flush();

    void write(@NotNull Buffer source, long byteCount);
}
