package b8;

import java.io.Closeable;
import java.io.Flushable;

import org.jetbrains.annotations.NotNull;

/**
 * close and flush are redeclared without IOException, so callers need not catch it.
 */
public interface B_2 extends Closeable, Flushable {
    @Override
    void close();

    @NotNull
    E_2 d();

    @Override
    void flush();

    void m0(@NotNull g_2 p0, long p1);
}
