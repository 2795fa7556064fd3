package stats;

import android.app.Application;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import monitor.ApiMonitor;

/** Stand-in for the in-house stats SDK's settings: the upload servers and who sends. */
public class TrackerConfig {
    /** Where the default server's events go (its path is kept, see ApiMonitor). */
    public static String logUrl;

    public final DebugConfig debugConfig;
    public String username;
    public String userId;

    public TrackerConfig(DebugConfig debugConfig, Object listener) {
        this.debugConfig = debugConfig;
    }

    public boolean isDebug() {
        return debugConfig.debugEnabled;
    }

    public Context getContext() {
        return debugConfig.context;
    }

    public static class DebugConfig {
        public final Context context;
        /** Server name to uploader; the default server uploads to logUrl. */
        public final Map<String, ApiMonitor> servers = new LinkedHashMap<>();
        public String productName;
        public String vendor;
        public String firstVendor;
        public int connectTimeout = 30000;
        public long sendIntervalMs = 60000;
        public boolean debugEnabled;
        public boolean useHttps = true;

        public DebugConfig(Application app) {
            context = app;
            servers.put(Tracker.DEFAULT_SERVER, new ApiMonitor(null));
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }
    }
}
