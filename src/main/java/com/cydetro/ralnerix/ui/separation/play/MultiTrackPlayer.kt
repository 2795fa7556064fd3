/*
 * Keeps several track players in step: playAll, pauseAll and seekAll apply one action to each
 * entry in players and then update the shared LiveData. The first entry is the only source of the
 * position. progressUpdater republishes that position on the main-thread handler. As a lifecycle
 * observer, it pauses on stop and resumes on the next start only if it was playing.
 */
package com.cydetro.ralnerix.ui.separation.play

import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import compat.MediaPlayerApi26

import playback.TrackPlayerEntry

class MultiTrackPlayer(
    val isPlaying: MutableLiveData<Boolean>,
    val currentPositionLiveData: MutableLiveData<Int>
) : DefaultLifecycleObserver {
    /**
     * Entry order matters: index 0 is the position source for getCurrentPosition.
     */
    val players = arrayListOf<TrackPlayerEntry>()
    val handler = Handler(Looper.getMainLooper())
    var resumeOnStart = false

    // Reschedules itself every 160 ms and publishes the position unless playback is paused.
    val progressUpdater = object : Runnable {
        override fun run() {
            // Rescheduling comes before the check, so the loop keeps running while paused; a null
            // isPlaying is not false, so the position is still published.
            handler.postDelayed(this, 160L)
            if (isPlaying.value == false) return
            currentPositionLiveData.value = getCurrentPosition()
        }
    }

    fun playAll() {
        for (entry in players) {
            if (!entry.player.isPlaying) {
                entry.player.start()
            }
        }
        // Set to true even when players is empty.
        isPlaying.value = true
    }

    fun pauseAll() {
        for (entry in players) {
            if (entry.player.isPlaying) {
                entry.player.pause()
            }
        }
        isPlaying.value = false
    }

    fun seekAll(position: Int) {
        for (entry in players) {
            val player = entry.player
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MediaPlayerApi26.seekTo(player, position)
            } else {
                player.seekTo(position)
            }
        }
        // Published right away rather than waiting for the next progressUpdater tick.
        currentPositionLiveData.value = position
    }

    fun position() = getCurrentPosition()

    fun getCurrentPosition(): Int {
        // Returns 0 when no entries are loaded.
        return players.getOrNull(0)?.player?.currentPosition ?: 0
    }

    override fun onStart(owner: LifecycleOwner) {
        if (resumeOnStart) {
            playAll()
            // Cleared so a later start with no intervening stop does not resume again.
            resumeOnStart = false
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        if (isPlaying.value == true) {
            pauseAll()
            // Only playback that was running when paused here is resumed later by onStart.
            resumeOnStart = true
        }
    }
}
