/*
 * Ignores the view it receives and calls switchPlan(true) on its layout.
 */
package com.cydetro.ralnerix.ui.subscription

internal class VipLayoutShowListener(private val layout: VipLayoutA) :
    (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        layout.switchPlan(true)
    }
}
