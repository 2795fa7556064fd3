package b8;

import okio.ByteString;

import org.jetbrains.annotations.NotNull;

public final class Base64 {
    @NotNull
    public static final byte[] BASE64;

    static {
        // BASE64 keeps the bytes of the standard Base64 alphabet; the next line uses the URL-safe
        // alphabet.
        BASE64 = ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
