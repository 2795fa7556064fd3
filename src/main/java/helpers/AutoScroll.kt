package helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.cydetro.ralnerix.ui.subscription.AbsVipLayout

/** Turns the page [delay] ms after the pager comes to rest; a drag holds it. */
class AutoScrollCallback(private val pager: View, private val next: Runnable, private val delay: Long) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        pager.removeCallbacks(next)
        if (state == ViewPager2.SCROLL_STATE_IDLE) pager.postDelayed(next, delay)
    }
}

/** After a shake, waits [delay] ms before the layout's next one. */
class AnimatorEndListener(private val layout: AbsVipLayout, private val delay: Long) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layout.postDelayed(layout.delayedHideTask, delay)
    }
}
