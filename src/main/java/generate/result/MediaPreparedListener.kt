package generate.result

import android.media.MediaPlayer
import com.cydetro.ralnerix.ui.generate.GenerationResultLayout
import utils.formatDuration

internal class MediaPreparedListener(val hr: GenerationResultLayout) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        hr.mediaPlayer?.start()
        // Duration is in milliseconds: 95000 shows as 95 seconds.
        hr.durationText.text = if (hr.mediaPlayer!= null) (hr.mediaPlayer!!.duration / 1000).formatDuration() else "00:00"
        // Max stays in milliseconds, so progress updates must use milliseconds too.
        hr.progressBar.max = if (hr.mediaPlayer != null) hr.mediaPlayer!!.duration else 0
        hr.postDelayed(hr.progressUpdater, 160)
    }
}
