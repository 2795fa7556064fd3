package com.cydetro.ralnerix.ui.subscription

import android.content.Context
import android.view.View
import com.cydetro.ralnerix.ui.more.PrivacyActivity

class TermsClickListener(context: Context) : Function1<View, Unit> {

    private val context = context

    override fun invoke(v: View) {
        // Opens the user agreement tab (0). Unlike the privacy listener, no analytics event is logged.
        PrivacyActivity.launch(context, 0)
    }
}
