package model

import com.cydetro.ralnerix.R

/**
 * A separation mode the user can pick: id is the separationService sent to the server, which
 * splits the song into the stems of tracks (joined by "_" in the id). hasReward modes need a
 * subscription.
 */
class SeparationState(val id: String, val tracks: List<Track>, val hasReward: Boolean) {
    class Track(val nameRes: Int)

    companion object {
        private val vocals = Track(R.string.stem_vocals)

        /** The first mode is the default and free. */
        val modes = listOf(
            SeparationState("vocals_accompaniment", listOf(vocals, Track(R.string.stem_accompaniment)), false),
            SeparationState(
                "vocals_drums_bass_other",
                listOf(vocals, Track(R.string.stem_drums), Track(R.string.stem_bass), Track(R.string.stem_other)),
                true
            ),
        )
    }
}
