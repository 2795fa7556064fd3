package tasks

import com.cydetro.ralnerix.ui.subscription.VipLayoutA

/** Moves the feature pager one page on, back to the first after the last. */
class AutoScrollRunnable(private val layout: VipLayoutA, private val count: Int) : Runnable {
    override fun run() {
        layout.pager.currentItem = (layout.pager.currentItem + 1) % count
    }
}
