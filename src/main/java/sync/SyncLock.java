/*
 * One static final object, so every block that synchronizes on SyncLock.lock shares the same
 * monitor.
 */
package sync;

public final class SyncLock {

    public static final Object lock = new Object();
}
