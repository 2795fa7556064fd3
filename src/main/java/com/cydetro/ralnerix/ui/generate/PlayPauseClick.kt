/*
 * Toggles the layout's media player on click, keeps the layout's paused flag and the play icon in
 * step, and logs which action ran.
 */
package com.cydetro.ralnerix.ui.generate

import analytics.Analytics
import android.view.View
import android.widget.ImageView
import com.cydetro.ralnerix.R

internal class PlayPauseClick(private val layout: GenerationResultLayout, private val playIcon: ImageView) :
        (View) -> Unit {
    override fun invoke(view: View) {
        // A null player counts as not playing, so start is skipped but the flag and icon still
        // switch to the playing state.
        val action = if (layout.mediaPlayer?.isPlaying == true) {
            layout.mediaPlayer?.pause()
            layout.isPaused = true
            playIcon.setImageResource(R.drawable.ic_play)
            "pause"
        } else {
            layout.mediaPlayer?.start()
            layout.isPaused = false
            playIcon.setImageResource(R.drawable.ic_pause)
            "play"
        }
        Analytics.logEvent2("songDetail_play_click", srcTitle = action)
    }
}
