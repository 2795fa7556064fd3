package export

/** An ExportListener made of the four handlers the caller passes. */
class ExportCallbacks(
    private val onProgress: (Float) -> Unit,
    private val onSuccess: () -> Unit,
    private val onError: (Throwable?) -> Unit,
    private val onStart: () -> Unit
) : ExportListener {
    override fun onStarted() = onStart()
    override fun onProgress(progress: Float) = onProgress.invoke(progress)
    override fun onCompleted() = onSuccess()
    override fun onError(error: Throwable?) = onError.invoke(error)
}
