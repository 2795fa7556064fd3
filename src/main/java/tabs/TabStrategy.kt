package tabs

import adapters.PrivacyPagerAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** Names each tab after its page, the titles coming from the pager's adapter. */
class TabStrategy(private val pager: ViewPager2) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = (pager.adapter as PrivacyPagerAdapter).titles[position]
    }
}
