package com.cydetro.ralnerix.ui.separation.play

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import playback.TrackPlayerEntry
import views.dp
import views.onClick

/** One stem's row: tapping it mutes or unmutes that stem; a muted row is dimmed. */
class PlayItemView(context: Context) : AppCompatTextView(context) {
    var track: TrackPlayerEntry? = null
        set(value) {
            field = value
            text = value?.name?.replaceFirstChar { it.uppercase() }
            isEnabled = value?.isMuted != true
        }

    init {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56.dp)
        setPadding(16.dp, 0, 16.dp, 0)
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(Color.WHITE)
        textSize = 16f
        onClick(PlayItemEnableClick(this))
    }

    /** Enabled means the stem is heard; the row itself stays tappable so it can be unmuted. */
    override fun setEnabled(enabled: Boolean) {
        // Muting keeps the stem playing in sync, silently.
        track?.let {
            it.isMuted = !enabled
            val volume = if (enabled) 1f else 0f
            it.player.setVolume(volume, volume)
        }
        alpha = if (enabled) 1f else 0.4f
    }
}
