package com.cydetro.ralnerix.ui.separation.play

import android.view.View

// Jumps the playback position forward by five seconds.
class SeekForwardClick(
    private val playControlView: PlayControlView,
) : (View) -> Unit {
    /**
     * The target is not clamped to the track length here, so near the end it can pass it.
     */
    override fun invoke(it: View) {
        playControlView.seekTo(playControlView.viewModel.player.position() + 5000)
    }
}
