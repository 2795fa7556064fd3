package export

/** Progress of one video export; VideoExporter calls it on the main thread. */
interface ExportListener {
    fun onStarted()
    fun onProgress(progress: Float)
    fun onCompleted()
    fun onError(error: Throwable?)
}
