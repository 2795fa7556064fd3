package com.cydetro.ralnerix.ui.myvoice.match.singtest.result

import android.view.View
import androidx.lifecycle.lifecycleScope
import singtest.retry
import utils.LaunchHelper

/**
 * Every click starts the test over from this layout.
 */
class RetryClickListener(val layout: SingTestResultLayout) : (View) -> Unit {

    override fun invoke(view: View) {
        LaunchHelper.launch(layout.lifecycleScope) { retry(layout) }
    }

}
