package b8;

import okio.ByteString;

import org.jetbrains.annotations.NotNull;

public final class a_2 {
    @NotNull
    public static final byte[] a;

    static {
        ByteString.Companion.getClass();
        // a keeps the bytes of the standard Base64 alphabet; the next line uses the URL-safe
        // alphabet.
        a = ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
