package com.cydetro.ralnerix.ui.subscription

import t7.k_2

internal class VipLayoutHideListener(private val layout: VipLayoutA) : k_2<Unit>(1),
    (android.view.View) -> Unit {
    /**
     * Passes false to switchPlan; the clicked view itself is ignored.
     */
    override fun invoke(p1: android.view.View) {
        VipLayoutA.switchPlan(layout, false)
    }
}
