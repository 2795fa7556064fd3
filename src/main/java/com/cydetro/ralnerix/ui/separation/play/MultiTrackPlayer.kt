package com.cydetro.ralnerix.ui.separation.play

import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.d_2
import androidx.lifecycle.r_2
import androidx.lifecycle.x_2

import compat.MediaPlayerApi26

import playback.TrackPlayerEntry

class MultiTrackPlayer(
    val isPlaying: x_2<Boolean>,
    val currentPositionLiveData: x_2<Int>
) : d_2 {
    val players = arrayListOf<TrackPlayerEntry>()
    val handler = Handler(Looper.getMainLooper())
    var resumeOnStart = false

    // Reschedules itself every 160 ms and publishes the position unless playback is paused.
    val progressUpdater = object : Runnable {
        override fun run() {
            // Posting first keeps the loop alive while paused, so updates resume as soon as
            // playback does.
            handler.postDelayed(this, 160L)
            if (isPlaying.d() == false) return
            currentPositionLiveData.k(getCurrentPosition())
        }
    }

    fun playAll() {
        for (entry in players) {
            if (!entry.player.isPlaying) {
                entry.player.start()
            }
        }
        isPlaying.k(true)
    }

    fun pauseAll() {
        for (entry in players) {
            if (entry.player.isPlaying) {
                entry.player.pause()
            }
        }
        isPlaying.k(false)
    }

    fun seekAll(position: Int) {
        for (entry in players) {
            val player = entry.player
            if (Build.VERSION.SDK_INT >= 26) {
                MediaPlayerApi26.seekTo(player, position)
            } else {
                player.seekTo(position)
            }
        }
        // Published at once so observers see the target before the next tick.
        currentPositionLiveData.k(position)
    }

    fun getCurrentPosition(): Int {
        // The first track is the position reference for all of them; with no tracks this reports
        // 0.
        return players.getOrNull(0)?.player?.currentPosition ?: 0
    }

    override fun a(owner: r_2) {
        if (resumeOnStart) {
            playAll()
            resumeOnStart = false
        }
    }

    override fun c(owner: r_2) {
        if (isPlaying.d() == true) {
            pauseAll()
            // Only playback that was running when paused here is resumed later by a.
            resumeOnStart = true
        }
    }
}
