package compat

import android.media.MediaPlayer
import androidx.annotation.RequiresApi

@RequiresApi(26)
object MediaPlayerApi26 {
    // The closest frame, not the previous sync point.
    fun seekTo(player: MediaPlayer, position: Int) {
        player.seekTo(position.toLong(), MediaPlayer.SEEK_CLOSEST)
    }
}
