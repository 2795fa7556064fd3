package stats;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import monitor.ApiMonitor;

/**
 * Stand-in for the in-house stats SDK's tracker. Events are queued per server; message 10 on
 * {@link #handler} starts uploading, then every sendIntervalMs each server's queue is posted as
 * JSON {"params": {...}, "events": [...]} by its ApiMonitor. A failed upload is queued again.
 */
public final class Tracker {
    public static final String DEFAULT_SERVER = "com.youdao.logstats.default_server";
    private static final int MSG_START = 10;
    private static final int MSG_SEND = 11;

    /** Set by the app before the first getInstance(). */
    public static TrackerConfig config;
    public static final Options options = new Options();
    private static Tracker instance;

    public final Handler handler;
    /** Keys an event id may be inferred from when an event has none. */
    public final List<String> eventKeys = new ArrayList<>();
    private final Map<String, List<JSONObject>> queues = new HashMap<>();
    private final ExecutorService uploader = Executors.newSingleThreadExecutor();

    private Tracker() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_START && msg.what != MSG_SEND) return;
                removeMessages(MSG_SEND);
                send();
                sendEmptyMessageDelayed(MSG_SEND, config.debugConfig.sendIntervalMs);
            }
        };
    }

    public static synchronized Tracker getInstance() {
        if (instance == null) {
            if (config == null) throw new IllegalStateException("Tracker.config is not set");
            instance = new Tracker();
            TrackerState.initialized = true;
        }
        return instance;
    }

    public void track(String server, String eventId, Long startTs, Map<String, String> params, Object extra) {
        queue(server, Logger2.event(eventId, startTs != null ? startTs : System.currentTimeMillis(), params));
    }

    /** Moves Logger2's events to the default server while logging is enabled. */
    public void takePending() {
        if (!Logger2.enabled) return;
        synchronized (Logger2.pending) {
            for (JSONObject e : Logger2.pending) queue(DEFAULT_SERVER, e);
            Logger2.pending.clear();
        }
    }

    private synchronized void queue(String server, JSONObject event) {
        List<JSONObject> q = queues.get(server);
        if (q == null) queues.put(server, q = new ArrayList<>());
        q.add(event);
    }

    /** Posts every non-empty queue of a configured server. */
    public synchronized void send() {
        takePending();
        for (Map.Entry<String, ApiMonitor> s : config.debugConfig.servers.entrySet()) {
            List<JSONObject> events = queues.remove(s.getKey());
            if (events == null || events.isEmpty()) continue;
            ApiMonitor monitor = s.getValue();
            String body;
            try {
                body = new JSONObject().put("params", new JSONObject(common(monitor))).put("events", new JSONArray(events)).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            uploader.execute(() -> {
                try {
                    monitor.post(body, config.debugConfig.connectTimeout);
                } catch (Exception e) {
                    Log.w("stats", "upload to " + s.getKey() + " failed, kept for the next one", e);
                    for (JSONObject event : events) queue(s.getKey(), event);
                }
            });
        }
    }

    private static Map<String, String> common(ApiMonitor monitor) {
        Map<String, String> p = new HashMap<>(monitor.params);
        p.put("username", config.username);
        p.put("userid", config.userId);
        p.put("vendor", config.debugConfig.vendor);
        p.put("firstVendor", config.debugConfig.firstVendor);
        return p;
    }

    /** What the app reads back: Tracker.options.config. */
    public static final class Options {
        public TrackerConfig getConfig() {
            return config;
        }
    }
}
