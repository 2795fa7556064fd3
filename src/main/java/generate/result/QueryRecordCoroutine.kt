/*
 * Loads the cover record for a task id from the database and sets it on the view model's
 * recordLiveData through LiveDataUtils.
 */
package generate.result

import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.ui.generate.VideoCoverViewModel
import util.LiveDataUtils

internal suspend fun queryRecordCoroutine(taskId: String, viewModel: VideoCoverViewModel) {
    val record = RalneRixDatabase.instance.coverRecordDao().findById(taskId)
    LiveDataUtils.setValue(viewModel.recordLiveData, record)
}
