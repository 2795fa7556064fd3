package app.home.adapters

import com.cydetro.ralnerix.room.GenerationRecordDao
import com.cydetro.ralnerix.ui.home.HomeLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

// Queries the newest generation's status every 15 s while it runs, then releases the one poll
// the layout lets run
suspend fun rollQueryGenerationStatus(generationRecordDao: GenerationRecordDao, homeLayout: HomeLayout) {
    do {
        delay(15000)
        // Read again each round: a failed query leaves the stored record running, so it is asked
        // again, and a generation started meanwhile is the newest.
        val record = generationRecordDao.observeAll().first().firstOrNull()
        record?.queryStatus()
    } while (record?.isGeneratingOrQueued() == true)
    homeLayout.pollCounter.getAndDecrement()
}
