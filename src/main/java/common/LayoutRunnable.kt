package common

import com.cydetro.ralnerix.ui.subscription.AbsVipLayout

/** Plays the confirm button's shake again while repeats are left. */
class LayoutRunnable(private val layout: AbsVipLayout) : Runnable {
    override fun run() {
        if (layout.animatorRepeatCount-- > 0) layout.animator?.start()
    }
}
