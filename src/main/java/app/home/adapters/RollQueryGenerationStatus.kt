package app.home.adapters

import com.cydetro.ralnerix.room.GenerationRecord
import com.cydetro.ralnerix.ui.home.HomeLayout
import kotlinx.coroutines.delay

// Waits before querying the generation status, then releases one pending query
suspend fun rollQueryGenerationStatus(generationRecordDao: GenerationRecord, cardDownloadView: HomeLayout) {
    // Waits 15 s. The counter is decremented only if the delay and query complete without
    // throwing.
    delay(15000)
    generationRecordDao.queryStatus()
    cardDownloadView.pollCounter.getAndDecrement()
}
