package stats;

import android.util.Log;

/** Stand-in for the in-house stats SDK: whether the tracker has been set up. */
public final class TrackerState {
    /** True once Tracker.getInstance() has run with Tracker.config set. */
    public static boolean initialized;

    public static void reportNotInitialized(String what) {
        Log.w("stats", "Tracker not initialized: " + what);
    }
}
