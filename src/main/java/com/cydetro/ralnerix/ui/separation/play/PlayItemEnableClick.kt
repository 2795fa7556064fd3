package com.cydetro.ralnerix.ui.separation.play

import android.view.View

class PlayItemEnableClick(
    private val playItemView: PlayItemView,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Nothing happens when the view has no track. Otherwise enabled follows the track's
        // current unmuted state.
        playItemView.track?.let { playItemView.setEnabled(!it.isMuted) }
    }
}
