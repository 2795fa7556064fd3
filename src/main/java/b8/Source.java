package b8;

import java.io.Closeable;

import okio.Buffer;
import okio.Timeout;

import org.jetbrains.annotations.NotNull;

/**
 * close is not redeclared, so it still declares IOException from Closeable.
 */
public interface D_2 extends Closeable {
    @NotNull
    Timeout d();

    long g0(@NotNull Buffer p0, long p1);
}
