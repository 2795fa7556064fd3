package compat

import android.media.MediaPlayer
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.O)
object MediaPlayerApi26 {
    // The closest frame, not the previous sync point.
    fun seekTo(player: MediaPlayer, position: Int) {
        player.seekTo(position.toLong(), MediaPlayer.SEEK_CLOSEST)
    }
}
