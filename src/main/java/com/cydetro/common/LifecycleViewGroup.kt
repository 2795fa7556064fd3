/*
 * Gives a view group its own lifecycle, driven by window events, so observers can be bound to the
 * view. Attaching moves the registry to CREATED before calling the subclass hook, visibility
 * changes move it between RESUMED and CREATED, and detaching destroys it. Measuring sizes each
 * child, with margins when its layout params support them.
 */
package com.cydetro.common

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

abstract class LifecycleViewGroup(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs), LifecycleOwner {

    private var lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    protected abstract fun onLifecycleReady()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A registry that reached DESTROYED cannot move again, so a re-attached view gets a fresh
        // one, and observers of the old registry are not carried over.
        lifecycleRegistry =
            if (lifecycle.currentState <= Lifecycle.State.DESTROYED) LifecycleRegistry(this) else lifecycleRegistry
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // Runs after ON_CREATE on every attach, so the subclass registers against a created
        // lifecycle.
        onLifecycleReady()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            // Start then resume on show, and pause then stop on hide, so the registry steps
            // through each state in order.
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        } else {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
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
