package playback

import android.media.MediaPlayer
import java.io.File

/** One stem: its name, its downloaded file and the player that plays it. */
class TrackPlayerEntry(val name: String, val file: File, val player: MediaPlayer, var isMuted: Boolean = false)
