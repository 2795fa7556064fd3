/*
 * Sets the shared AboutLayout's isActive flag, which lets DebugClickListener open DebugActivity.
 */
package com.cydetro.ralnerix.ui.more

import android.view.View

class DebugUnlockListener(private val layout: AboutLayout) : (View) -> Unit {
    override fun invoke(view: View) {
        layout.isActive = true
    }
}
