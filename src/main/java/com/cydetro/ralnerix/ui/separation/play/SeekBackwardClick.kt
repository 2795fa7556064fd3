package com.cydetro.ralnerix.ui.separation.play

import android.view.View

// Jumps the playback position back by five seconds.
class SeekBackwardClick(
    private val playControlView: PlayControlView
) : (View) -> Unit {

    override fun invoke(it: View) {
        playControlView.seekTo(playControlView.viewModel.player.position() - 5000)
    }
}
