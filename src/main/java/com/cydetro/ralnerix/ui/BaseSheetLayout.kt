package com.cydetro.ralnerix.ui

import android.content.Context
import com.cydetro.common.LifecycleViewGroup

abstract class BaseSheetLayout(context: Context) : LifecycleViewGroup(context) {

    /**
     * The no-op default lets dismiss run before a callback is set.
     */
    var dismissCallback: () -> Unit = {}

    override fun onLifecycleReady() {}

    fun dismiss() {
        dismissCallback.invoke()
    }

    companion object {
        /**
         * The string resource must name a BaseSheetLayout subclass with a public (Context)
         * constructor, or reflection throws.
         */
        fun createFromClassName(context: Context, layoutClassNameRes: Int): BaseSheetLayout {
            val layoutClassName = context.getString(layoutClassNameRes)
            return Class.forName(layoutClassName)
                .getConstructor(Context::class.java)
                .newInstance(context) as BaseSheetLayout
        }
    }
}
