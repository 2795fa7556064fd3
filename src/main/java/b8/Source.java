/*
 * Byte input contract: read pulls up to byteCount bytes into the sink Buffer and returns a count;
 * timeout bounds blocking.
 */
package b8;

import java.io.Closeable;

import okio.Buffer;
import okio.Timeout;

import org.jetbrains.annotations.NotNull;

public interface Source extends Closeable {
    @NotNull
    Timeout timeout();

    long read(@NotNull Buffer sink, long byteCount);
}
