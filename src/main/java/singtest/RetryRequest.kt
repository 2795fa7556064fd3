package singtest

import com.cydetro.ralnerix.ui.myvoice.match.singtest.result.SingTestResultLayout
import storage.RecordingStore

/** Starts the test over: the recording screen shows again and the old take is dropped. */
fun retry(layout: SingTestResultLayout) {
    val viewModel = layout.viewModel
    viewModel.recordFinished.value = false
    viewModel.selectedTimbre.value = null
    RecordingStore.audioFiles.lastOrNull()?.let(RecordingStore::delete)
    // The recording screen shows its start state, not the old take's time.
    viewModel.recordDuration.value = 0L
    viewModel.matchStat.value = 0
}
