/*
 * Holds one shared java.util.logging Logger named "okio.Okio", created when the class loads.
 */
package b8;

import java.util.logging.Logger;

public final class OkioLogger {
    public static final Logger logger = Logger.getLogger("okio.Okio");
}
