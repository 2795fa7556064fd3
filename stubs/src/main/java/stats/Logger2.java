package stats;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the in-house stats SDK's event log: events wait in {@link #pending} until the
 * tracker takes them for its default server, which it does only while {@link #enabled}.
 */
public final class Logger2 {
    public static final List<JSONObject> pending = Collections.synchronizedList(new ArrayList<>());
    public static boolean enabled;

    public static void log(String eventId, Map<String, String> params) {
        pending.add(event(eventId, System.currentTimeMillis(), params));
    }

    static JSONObject event(String eventId, long ts, Map<String, String> params) {
        try {
            JSONObject event = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) event.put(e.getKey(), e.getValue());
            }
            return event.put("event_id", eventId).put("ts", ts);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
