package com.cydetro.common

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.k_2
import androidx.lifecycle.r_2
import androidx.lifecycle.t_2

/**
 * A ViewGroup that is its own lifecycle owner, driven by window attach and visibility.
 */
abstract class LifecycleViewGroup(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs), r_2 {

    private var lifecycleRegistry: t_2 = t_2(this)

    override fun getLifecycle(): k_2 {
        return lifecycleRegistry
    }

    protected abstract fun onLifecycleReady()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A destroyed registry cannot return to created, so a re-attached view gets a fresh
        // registry.
        lifecycleRegistry =
            if (lifecycle.b() <= k_2.b_2.DESTROYED) t_2(this) else lifecycleRegistry
        lifecycleRegistry.f(k_2.a_2.ON_CREATE)
        // Runs on every attach, after ON_CREATE, so subclasses may register observers repeatedly.
        onLifecycleReady()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching ends this lifecycle; the next attach starts a new one.
        lifecycleRegistry.f(k_2.a_2.ON_DESTROY)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Visible drives the lifecycle up to resumed; any other visibility drops it back to
        // created.
        if (visibility == VISIBLE) {
            lifecycleRegistry.f(k_2.a_2.ON_START)
            lifecycleRegistry.f(k_2.a_2.ON_RESUME)
        } else {
            lifecycleRegistry.f(k_2.a_2.ON_PAUSE)
            lifecycleRegistry.f(k_2.a_2.ON_STOP)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach {
            if (it.layoutParams is MarginLayoutParams) {
                measureChildWithMargins(
                    it,
                    widthMeasureSpec,
                    0,
                    heightMeasureSpec,
                    0
                )
            } else {
                measureChild(
                    it,
                    widthMeasureSpec,
                    heightMeasureSpec
                )
            }
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
