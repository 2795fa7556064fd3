/*
 * Click handler, usable wherever a View block is expected, that opens PrivacyActivity with the
 * context stored at construction. The clicked view itself is ignored.
 */
package com.cydetro.ralnerix.ui.subscription

import analytics.Analytics
import android.content.Context
import android.view.View
import com.cydetro.ralnerix.ui.more.PrivacyActivity

class PrivacyClickListener(context: Context) : Function1<View, Unit> {

    private val context = context

    override fun invoke(v: View) {
        // Opens the privacy policy tab (1), then logs "subs_buyPage_privacy".
        PrivacyActivity.launch(context, 1)
        Analytics.logEvent("subs_buyPage_privacy")
    }
}
