/*
 * Draws a round record button from three children laid out on the same centre point: a faint
 * gradient halo, a solid gradient ring and an icon. The halo is exposed as pulseView, and
 * pulseAnimation scales about its own centre, so callers can make the halo pulse. The view
 * measures itself to the halo's size at full scale.
 */
package com.cydetro.ralnerix.ui.myvoice.match.singtest

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import com.cydetro.ralnerix.R
import kotlin.math.roundToInt
import views.dp
import views.imageView
import views.relayout

class SingTestRecordButton(context: Context) : ViewGroup(context) {

    /**
     * Peak scale of the pulse, also used in onMeasure so that the wrap size matches the halo at
     * full scale.
     */
    private val scale = 1.47f

    private val size = 76.dp

    /**
     * One drawable instance is the background of both halo and ring; the halo's lower opacity is
     * set on the view's alpha, not on the drawable.
     */
    private val gradientBackground = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        colors = resources.getIntArray(R.array.singtest_voice_btn_gradient_colors)
        orientation = GradientDrawable.Orientation.BL_TR
    }

    private val haloView = imageView(size, size) {
        this.background = gradientBackground
        alpha = 0.3f
    }

    /** The halo is what pulses while recording. */
    val pulseView get() = haloView

    private val ringView = imageView(size, size) {
        background = gradientBackground
    }

    val iconView = imageView {
        setImageResource(R.drawable.singtest_ic_voice_single)
    }

    /**
     * Grows from 1x to 1.47x about the centre over 1000 ms, then reverses, repeating without end.
     */
    val pulseAnimation = ScaleAnimation(
        1f, scale, 1f, scale,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f,
    ).apply {
        duration = 1000
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        haloView.relayout(0, 0, Gravity.CENTER)
        ringView.relayout(0, 0, Gravity.CENTER)
        iconView.relayout(0, 0, Gravity.CENTER)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // With size at 228 px, 228 × 1.47 = 335.16 rounds to 335, which resolveSize returns unless
        // the spec is exact or has a smaller at-most limit.
        val wrapSize = (size * scale).roundToInt()
        setMeasuredDimension(
            resolveSize(wrapSize, widthMeasureSpec),
            resolveSize(wrapSize, heightMeasureSpec),
        )
    }
}
