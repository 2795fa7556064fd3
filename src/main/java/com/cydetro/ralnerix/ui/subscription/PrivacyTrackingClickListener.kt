package com.cydetro.ralnerix.ui.subscription

import analytics.Analytics
import android.content.Context
import android.view.View
import policy.PolicyActivity

class PrivacyTrackingClickListener(context: Context) : Function1<View, Unit> {

    private val context = context

    override fun invoke(v: View) {
        // Opens the policy page with 0, then logs "subs_buyPage_privacy".
        PolicyActivity.launch(context, 0)
        Analytics.logEvent("subs_buyPage_privacy")
    }
}
