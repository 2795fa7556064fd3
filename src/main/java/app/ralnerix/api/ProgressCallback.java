package app.ralnerix.api;

public interface ProgressCallback {
    /**
     * Receives transfer progress as a percent together with the raw byte counts.
     */
    void onProgress(int percent, long bytesRead, long totalBytes);
}
