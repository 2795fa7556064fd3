package monitor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stats.TrackerConfig;

/**
 * Stand-in for the in-house stats SDK's uploader of one server. The configured hosts are not
 * reachable here: it posts to the same path on the host set by the system property
 * {@value #URL_PROPERTY} (default http://localhost:8080), where the server stand-in listens.
 */
public class ApiMonitor {
    public static final String URL_PROPERTY = "ralnerix.stats.url";

    private final String url;
    /** Sent with every upload. */
    public Map<String, String> params = new HashMap<>();
    private URL target;

    /** A null url means TrackerConfig.logUrl. */
    public ApiMonitor(String url) {
        this.url = url;
    }

    /** Resolves where uploads go. */
    public void prepare() throws IOException {
        String configured = url != null ? url : TrackerConfig.logUrl;
        target = new URL(System.getProperty(URL_PROPERTY, "http://localhost:8080") + URI.create(configured).getPath());
    }

    /** Posts a JSON body; any answer but 2xx is a failure. */
    public void post(String json, int timeoutMs) throws IOException {
        if (target == null) prepare();
        HttpURLConnection c = (HttpURLConnection) target.openConnection();
        try {
            c.setConnectTimeout(timeoutMs);
            c.setReadTimeout(timeoutMs);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode() + " from " + target);
        } finally {
            c.disconnect();
        }
    }
}
