package indicators

import androidx.viewpager2.widget.ViewPager2
import com.cydetro.ralnerix.ui.home.ViewPagerIndicator

/** Moves the indicator's dot to the selected page. */
class IndicatorCallback(private val indicator: ViewPagerIndicator) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        indicator.select(position)
    }
}
