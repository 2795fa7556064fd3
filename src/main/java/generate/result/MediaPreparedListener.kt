/*
 * Starts playback when the player is prepared, then sets the duration label and progress bar range
 * from the layout's player and schedules its progress updater after 160 ms.
 */
package generate.result

import android.media.MediaPlayer
import com.cydetro.ralnerix.ui.generate.GenerationResultLayout
import utils.formatDuration

internal class MediaPreparedListener(val layout: GenerationResultLayout) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        layout.mediaPlayer?.start()
        // Duration is in milliseconds, so 125000 ms formats as 125 s. A null player shows 00:00.
        layout.durationText.text = if (layout.mediaPlayer!= null) (layout.mediaPlayer!!.duration / 1000).formatDuration() else "00:00"
        layout.progressBar.max = if (layout.mediaPlayer != null) layout.mediaPlayer!!.duration else 0
        layout.postDelayed(layout.progressUpdater, 160)
    }
}
