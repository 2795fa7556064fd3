/*
 * Click handler that finishes the held activity; the Context must be a ComponentActivity, or the
 * cast throws.
 */
package com.cydetro.ralnerix.ui.generate

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity

class FinishActivityAction(private val context: Context) : (View) -> Unit {

    override fun invoke(view: View) {
        (context as ComponentActivity).finish()
    }
}
