package com.cydetro.ralnerix.ui.myvoice.match.singtest.result

import android.view.View
import androidx.lifecycle.s_2
import singtest.RetryRequest
import utils.LaunchHelper

/**
 * Every click starts a new RetryRequest for this layout.
 */
class RetryClickListener(val layout: SingTestResultLayout) : (View) -> Unit {

    override fun invoke(p1: View) {
        LaunchHelper.launch(s_2.a(layout), RetryRequest(layout, null))
    }

}
