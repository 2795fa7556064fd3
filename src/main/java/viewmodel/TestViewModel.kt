package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import myvoice.match.BaseRecordViewModel
import myvoice.match.CoverClosestTimbreDest

/**
 * The voice-match tests (sing test and celebrity test) share one recording screen and so one
 * view model; each asks the server for everything both result screens show.
 */
class TestViewModel : BaseRecordViewModel() {
    // The celebrity result shows four artists.
    override val topK = 4
    override val requestType = "VOCAL_TYPE,CLOSEST_ARTISTS,CLOSEST_SONGS"
    // Paywall source for a non-subscriber's finished take.
    override val recordName = "VoiceMatch"

    /** The match found, once the status poll succeeds. */
    val timbre: LiveData<CoverClosestTimbreDest?> = selectedTimbre.map { it?.timbreDestMap?.timbreDest }
    val testResult get() = timbre
}
