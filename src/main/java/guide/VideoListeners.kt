package guide

import android.media.MediaPlayer
import com.cydetro.ralnerix.ui.guide.FullScreenVideoView
import com.cydetro.ralnerix.ui.guide.GuidePage

/** The guide videos loop while their page is shown. */
class VideoCompletionListener(private val page: GuidePage, private val video: FullScreenVideoView) :
    MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        if (page.isAttachedToWindow) {
            video.seekTo(0)
            video.start()
        }
    }
}

/** A video that cannot play leaves the page still; VideoView's error dialog is not shown. */
class VideoErrorListener : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int) = true
}
