/*
 * Builds ProcessInfo values, either from fields the caller passes or from the running processes
 * that share this app's uid. getSameUidProcesses reads the uid and default process name from
 * applicationInfo, keeps only the ActivityManager entries with that uid, and copies each one into
 * a ProcessInfo.
 */
package app.auth.model

import android.app.ActivityManager
import android.content.Context
import app.process.ProcessInfo

internal object ProcessInfos {
    fun buildProcessInfo(
        processName: String,
        pid: Int,
        importance: Int = 0
    ): ProcessInfo {
        return ProcessInfo.Builder().apply {
            this.processName = processName
            this.pid = pid
            this.importance = importance
            // Processes built here are never marked as the default process.
            this.isDefaultProcess = false
        }.build()
    }

    fun getSameUidProcesses(context: Context): List<ProcessInfo> {
        val uid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName

        // If the service is missing or is not an ActivityManager, the result is an empty list.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        return manager?.runningAppProcesses.orEmpty()
            .filterNotNull()
            .filter { processInfo -> processInfo.uid == uid }
            .map { processInfo ->
                ProcessInfo.Builder().apply {
                    // A same-uid process with no name throws, which aborts the whole list.
                    processName = processInfo.processName ?: throw NullPointerException("Null processName")
                    pid = processInfo.pid
                    importance = processInfo.importance
                    // Only the entry whose name equals the application's process name is flagged
                    // as the default process.
                    isDefaultProcess = processInfo.processName == defaultProcessName
                }.build()
            }
    }
}
