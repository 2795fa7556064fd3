/*
 * Forwards a view click to onBackPressed when its context is an Activity; otherwise ignores it.
 */
package com.cydetro.ralnerix.ui.custom.record

import android.app.Activity
import android.content.Context
import android.view.View

class BackClickListener(
    private val context: Context
) : (View) -> Unit {
    override fun invoke(v: View) {
        (context as? Activity)?.onBackPressed()
    }
}
