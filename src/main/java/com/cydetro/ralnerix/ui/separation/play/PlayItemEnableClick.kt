package com.cydetro.ralnerix.ui.separation.play

import android.view.View

class PlayItemEnableClick(
    private val playItemView: PlayItemView,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Nothing happens when the view has no track. Otherwise the mute state flips: a
        // muted track is enabled again.
        playItemView.track?.let { playItemView.setEnabled(it.isMuted) }
    }
}
