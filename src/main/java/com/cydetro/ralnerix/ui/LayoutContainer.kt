/*
 * Shows one full-size child view at a time. loadView builds views by class name through reflection
 * and caches one instance per class, so coming back to a view reuses it with its state. showView
 * swaps the child only when the view is not already attached.
 */
package com.cydetro.ralnerix.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import views.placeView

open class LayoutContainer(context: Context) : ViewGroup(context) {

    val viewCache = LinkedHashMap<Class<*>, View>()

    fun showView(view: View?) {
        if (view == null) {
            return
        }
        // Removing everything first keeps at most one child; a view already shown is left in place
        // rather than removed and re-added.
        if (indexOfChild(view) == -1) {
            removeAllViews()
            this.addView(view, MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun loadView(layoutClassName: String) {
        val clazz = Class.forName(layoutClassName)
        val view = viewCache.getOrPut(clazz) {
            clazz.getConstructor(Context::class.java).newInstance(context) as View
        }
        showView(view)
    }

    final override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Each child is placed with start gravity, offset by its left and top margins, or by 0
        // when it has no MarginLayoutParams.
        children.forEach {
            val margin = (it.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0
            val gravity = Gravity.START
            placeView(margin, (it.layoutParams as? MarginLayoutParams)?.topMargin ?: 0, gravity, it)
        }
    }

    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
