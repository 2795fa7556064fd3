/*
 * Shows a PrivacyLayout and selects the pager tab passed in the "privacy" extra by launch.
 */
package com.cydetro.ralnerix.ui.more

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity

class PrivacyActivity : ComponentActivity() {

    companion object ActivityCompanion {
        /** Opens the page on tab [index]: 0 the agreement, 1 the policy. */
        fun launch(context: Context, index: Int) =
            context.startActivity(Intent(context, PrivacyActivity::class.java).putExtra("privacy", index))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent with no extra falls back to 0, the first tab.
        val index = intent.getIntExtra("privacy", 0)
        val layout = PrivacyLayout(this)
        // The tab is chosen before setContentView, so the page first appears already on it.
        layout.pager.setCurrentItem(index)
        setContentView(layout)
    }
}
