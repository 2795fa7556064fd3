/*
 * Builds a two-tab page of a fixed, centered TabLayout, an app icon, a thin divider and a
 * ViewPager2 of PrivacyPagerAdapter pages, linked to the tabs by TabLayoutMediator. Swiping is
 * turned off, so the page changes only through a tab or a setCurrentItem call such as
 * PrivacyActivity's. Children are added in declaration order, and measuring sizes everything but
 * the pager first. Layout stacks tabs, divider and pager from the top, with the icon overlaid at
 * the top start.
 */
package com.cydetro.ralnerix.ui.more

import adapters.PrivacyPagerAdapter
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cydetro.ralnerix.R
import tabs.TabStrategy
import views.ViewBuilder
import views.color
import views.dp
import views.marginHeight
import views.place
import app.ui.builders.BackgroundSetup
import app.ui.builders.addImageView
import views.moveTo

class PrivacyLayout(
    context: Context,
) : ViewGroup(context) {

    companion object LayoutCompanion {
        val firstTabTitleRes = R.string.privacy_agreement_title
        val secondTabTitleRes = R.string.privacy_policy_title
    }

    /**
     * Titles are listed agreement first and policy second, the order PrivacyActivity.launch gives
     * for index 0 and 1.
     */
    class PagerSetup(
        private val context: Context
    ) : (ViewPager2) -> Unit {
        override fun invoke(pager: ViewPager2) {
            val titles = listOf(
                context.getString(LayoutCompanion.firstTabTitleRes),
                context.getString(LayoutCompanion.secondTabTitleRes),
            )
            pager.adapter = PrivacyPagerAdapter(titles)
            pager.isUserInputEnabled = false
        }
    }

    /**
     * Must stay declared before tabLayout: property initializers run in order, and the mediator in
     * tabLayout's initializer reads pager, which would still be null if declared later.
     */
    val pager =
        ViewBuilder.viewPager2(this, block = PagerSetup(context))

    val tabLayout =
        TabLayout(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
            setBackgroundColor(Color.TRANSPARENT)
            // Added inside apply, so the tab row becomes a child right after the pager.
            this@PrivacyLayout.addView(this)
            tabMode = TabLayout.MODE_FIXED
            tabGravity = TabLayout.GRAVITY_CENTER
            setTabTextColors(color(R.color.gray_clouds), Color.WHITE)
            TabLayoutMediator(this, pager, TabStrategy(pager)).attach()
        }

    val iconView =
        addImageView(R.drawable.app_icon)

    val footerView =
        ViewBuilder.view(this, -1, 0.5.dp, true, BackgroundSetup)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Leaves the pager out here so it is measured once, after the tabs and divider have
        // heights to subtract.
        val others = children.filter { it != pager }
        for (view in others) measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // the pager gets the height left below the tabs and the divider
        val usedHeight = tabLayout.marginHeight() + footerView.marginHeight()
        measureChildWithMargins(pager, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Tabs sit at the very top; the icon below also starts at y 0, so it overlaps the tab row
        // at its start edge.
        tabLayout.place(0, 0, Gravity.CENTER_HORIZONTAL)
        iconView.place(iconView.marginLeft, 0, Gravity.START)
        // The divider and pager are moved by position only, so any margins they carry are not
        // applied here.
        footerView.moveTo(0, tabLayout.bottom)
        pager.moveTo(0, footerView.bottom)
    }


}
