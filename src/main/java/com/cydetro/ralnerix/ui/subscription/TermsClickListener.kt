package com.cydetro.ralnerix.ui.subscription

import android.content.Context
import android.view.View
import policy.PolicyActivity

class TermsClickListener(context: Context) : Function1<View, Unit> {

    private val context = context

    override fun invoke(v: View) {
        // Opens the policy page with 1. Unlike the privacy listener, no analytics event is logged.
        PolicyActivity.launch(context, 1)
    }
}
