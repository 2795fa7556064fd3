package model

/**
 * Upload progress shown while a file goes to the server: status 0 idle, 1 running, 2 done;
 * progress in percent.
 */
data class UploadState(val status: Int, val progress: Int) {
    companion object {
        val IDLE = UploadState(0, 0)
        val SUCCESS = UploadState(2, 100)
        val COMPLETED = SUCCESS
    }
}
