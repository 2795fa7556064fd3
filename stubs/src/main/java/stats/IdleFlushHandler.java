package stats;

import android.os.MessageQueue;

/** Stand-in for the in-house stats SDK: hands logged events to the tracker whenever the thread idles. */
public final class IdleFlushHandler implements MessageQueue.IdleHandler {
    @Override
    public boolean queueIdle() {
        if (TrackerState.initialized) Tracker.getInstance().takePending();
        return true;
    }
}
