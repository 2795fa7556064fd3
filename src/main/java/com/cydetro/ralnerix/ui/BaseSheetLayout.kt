/*
 * Base class for sheet views: subclasses build their content, usually opening with addTitle, and
 * the host that shows the sheet assigns dismissCallback. Until it does, dismiss() runs the empty
 * default and nothing closes.
 */
package com.cydetro.ralnerix.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.cydetro.common.LifecycleViewGroup
import views.dp
import views.setFontWeight
import views.setMargins
import views.textView

abstract class BaseSheetLayout(context: Context) : LifecycleViewGroup(context) {

    var dismissCallback: () -> Unit = {}

    override fun onLifecycleReady() {}

    fun dismiss() {
        dismissCallback.invoke()
    }

    /** The bold white title a sheet opens with. */
    protected fun addTitle(textRes: Int) = textView(MATCH_PARENT, WRAP_CONTENT) {
        setMargins(20.dp, 32.dp, 20.dp)
        gravity = Gravity.CENTER_HORIZONTAL
        setTextColor(Color.WHITE)
        textSize = 18f
        setFontWeight(600)
        setText(textRes)
    }

    companion object {
        /**
         * Builds a subclass through reflection from a class name kept in a string resource; the
         * class needs a public constructor taking only a Context, or the lookup throws, and an
         * unrelated class fails the cast.
         */
        fun createFromClassName(context: Context, layoutClassNameRes: Int): BaseSheetLayout {
            val layoutClassName = context.getString(layoutClassNameRes)
            return Class.forName(layoutClassName)
                .getConstructor(Context::class.java)
                .newInstance(context) as BaseSheetLayout
        }
    }
}
