package b8;

import org.jetbrains.annotations.NotNull;

public final class a_2 {
    @NotNull
    public static final byte[] a;

    static {
        k_2.d.getClass();
        // a keeps the bytes of the standard Base64 alphabet; the next line uses the URL-safe
        // alphabet.
        a = k_2.a_2.c("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").a;
        k_2.a_2.c("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
