package b8;

import java.util.logging.Logger;

public final class s_2 {
    /**
     * Logger named "okio.Okio", so log settings for that name apply here.
     */
    public static final Logger a = Logger.getLogger("okio.Okio");
}
