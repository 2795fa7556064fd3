/*
 * Adapts a plain function into a LiveData Observer that forwards each changed value to it.
 */
package com.cydetro.ralnerix.ui.separation.play.export

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ExportFormatObserverWrapper(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): (Any?) -> Unit = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Equal to any Observer that is also a FunctionAdapter wrapping the same function, so two
     * wrappers around one function count as one observer.
     */
    override fun equals(other: Any?): Boolean {
        return if ((other is Observer<*> && other is FunctionAdapter)) {
            function == other.getFunctionDelegate()
        } else {
            false
        }
    }

    /**
     * Hashes the wrapped function so that hashCode stays consistent with equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
