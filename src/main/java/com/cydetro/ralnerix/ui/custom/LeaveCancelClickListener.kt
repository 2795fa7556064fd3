/*
 * Click handler that only dismisses the given LeaveLayout and touches no files.
 */
package com.cydetro.ralnerix.ui.custom

import android.view.View

class LeaveCancelClickListener(
    private val leaveLayout: LeaveLayout
) : (View) -> Unit {

    override fun invoke(view: View) {
        leaveLayout.dismiss()
    }
}
