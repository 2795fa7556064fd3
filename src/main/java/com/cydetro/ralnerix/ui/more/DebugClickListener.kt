/*
 * Opens DebugActivity on click, but only after the shared AboutLayout's isActive flag has been
 * set, as DebugUnlockListener does.
 */
package com.cydetro.ralnerix.ui.more

import android.content.Context
import android.content.Intent
import android.view.View

class DebugClickListener(
    private val layout: AboutLayout,
    private val context: Context,
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (layout.isActive) {
            context.startActivity(Intent(context, DebugActivity::class.java))
        }
    }
}
