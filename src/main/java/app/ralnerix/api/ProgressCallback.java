package app.ralnerix.api;

public interface ProgressCallback {
    /**
     * Receives the transfer progress of the file at index (in its request) as raw byte counts.
     */
    void onProgress(int index, long bytesRead, long totalBytes);
}
