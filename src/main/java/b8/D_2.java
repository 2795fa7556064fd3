package b8;

import java.io.Closeable;

import org.jetbrains.annotations.NotNull;

/**
 * close is not redeclared, so it still declares IOException from Closeable.
 */
public interface D_2 extends Closeable {
    @NotNull
    E_2 d();

    long g0(@NotNull g_2 p0, long p1);
}
