/*
 * Wraps a file callback in a function object that forwards each file to it unchanged.
 */
package com.cydetro.ralnerix.ui.generate

import java.io.File

class FileCallbackWrapper(private val callback: (File) -> Unit) : (File) -> Unit {
    override fun invoke(file: File) {
        callback.invoke(file)
    }
}
