/*
 * Ignores the view it receives and calls switchPlan(false) on its layout.
 */
package com.cydetro.ralnerix.ui.subscription

internal class VipLayoutHideListener(private val layout: VipLayoutA) :
    (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        layout.switchPlan(false)
    }
}
