/*
 * Watches the task's database record while the layout is at least started. It dismisses the layout
 * on success, or with a failure toast once the task is neither succeeded nor generating or queued.
 */
package generate.result

import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.ui.generate.BaseGeneratingLayout
import com.cydetro.common.ToastUtils
import androidx.lifecycle.flowWithLifecycle

suspend fun observeStatus(taskId: String, layout: BaseGeneratingLayout) {
    val dao = RalneRixDatabase.instance.coverRecordDao()
    dao.observeRecord(taskId)
        .flowWithLifecycle(layout.lifecycle)
        .collect { record ->
            if (record.isSucceeded()){
                layout.dismiss()
            }
            // A record that is still generating or queued matches neither branch, so the layout
            // stays open.
            if (!record.isSucceeded() && !record.isGeneratingOrQueued()) {
                ToastUtils.show(layout,R.string.sns_msg_failed_content)
                layout.dismiss()
            }
        }
}
