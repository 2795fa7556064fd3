package com.cydetro.ralnerix.ui.guide

import android.content.Context
import android.view.SurfaceHolder
import android.view.View
import android.widget.VideoView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.math.roundToInt

class FullScreenVideoView(context: Context) : VideoView(context) {

    private var savedPosition = 0
    private var surfaceReady = false        // Flag to track if surface is ready

    init {
        holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceReady = true         // Surface is ready now
                // The isPlaying check keeps a surface that is recreated mid-playback from
                // restarting at savedPosition.
                if (!isPlaying) {
                    seekTo(savedPosition)
                    start()
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceReady = false        // Surface is destroyed
                stopPlayback()
            }
        })
    }

    // Lifecycle observer to resume/pause the video with the lifecycle, held only while attached
    // so that a page the guide has left is not kept by the activity.
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            // Without a surface, start is left to surfaceCreated, which also seeks to
            // savedPosition.
            if (surfaceReady) {         // Only start if surface is ready
                seekTo(savedPosition)
                start()
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            // Captured before pause so that both resume paths continue from here.
            savedPosition = currentPosition
            pause()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as LifecycleOwner).lifecycle.addObserver(lifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as LifecycleOwner).lifecycle.removeObserver(lifecycleObserver)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        // Taller-than-parent ratio fills the width and overflows vertically. For example, a
        // 1080x1920 parent gives 1920/1080 ≈ 1.78 < 2.168, so w = 1080, h = round(1080 × 2.167939)
        // = 2341 and offsetY = (1920 − 2341) / 2 = −210.
        val keepHeight = VIDEO_ASPECT_RATIO > parentHeight.toFloat() / parentWidth.toFloat()

        val size = if (keepHeight) {
            val w = parentWidth
            val h = (parentWidth * VIDEO_ASPECT_RATIO).roundToInt()
            Triple(w, h, true)
        } else {
            val w = (parentHeight / VIDEO_ASPECT_RATIO).roundToInt()
            val h = parentHeight
            Triple(w, h, false)
        }

        setMeasuredDimension(size.first, size.second)

        // Translate the VideoView to center it within the parent
        val flag = size.third
        val offsetX = (parentWidth - size.first) / 2
        val offsetY = (parentHeight - size.second) / 2

        // Only one axis is shifted, because the other dimension equals the parent's and its offset
        // is 0.
        if (flag) {
            translationY = offsetY.toFloat()
        } else {
            translationX = offsetX.toFloat()
        }
    }

    companion object {
        // Height-to-width ratio the view is sized to
        private const val VIDEO_ASPECT_RATIO = 2.167939f
    }
}
