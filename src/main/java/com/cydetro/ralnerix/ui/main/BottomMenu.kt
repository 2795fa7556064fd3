/*
 * Draws a 60dp green bottom tab bar with four text tabs and keeps the highlighted tab in step with
 * the activity's MainViewModel. The tabs are built once into menuItems, and the init block then
 * hides the third one. onLayout spreads the visible children across the width with equal gaps.
 * Once the lifecycle is ready, each pageIndex value calls setSelectedItem, which moves the
 * selected margins and selected state from the previous tab to the new one.
 */
package com.cydetro.ralnerix.ui.main

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.cydetro.ralnerix.R
import com.cydetro.common.LifecycleViewGroup
import application.AppContextHolder
import app.main.MainViewModel
import app.main.TabTextViewConfigurer
import views.colorOf
import views.dpToPx
import views.layoutAt
import views.layoutParams
import views.occupiedWidth
import views.textView

class BottomMenu(context: Context) : LifecycleViewGroup(context) {
    /**
     * -1 means no tab is selected yet, so getOrNull in setSelectedItem skips the clearing steps on
     * the first call.
     */
    private var selectedIndex = -1
    /**
     * Resolved from the hosting activity, so the context must be a ComponentActivity and the bar
     * shares that activity's MainViewModel instance.
     */
    internal val viewModel: MainViewModel by (this.context as ComponentActivity).viewModels()

    private val menuItems: Array<TextView> =
        arrayOf<TextView>(
            createMenuItem(0, R.string.main_btn_home, R.drawable.menu_home, 2131230964),
            createMenuItem(1, R.string.main_btn_create, R.drawable.menu_create, 2131230986),
            createMenuItem(2, R.string.main_btn_label, R.drawable.menu_label1, 2131231044),
            createMenuItem(3, R.string.main_btn_profile, R.drawable.menu_profile1, 2131230988)
        )

    override fun onLifecycleReady() {
        // LiveData hands an already set value to the observer once it becomes active, so the
        // initial tab is selected without a separate call.
        viewModel.pageIndex.observe(this) { setSelectedItem(it!!) }
    }

    /**
     * Each tab is 120dp wide and matches the bar's height, and its configurer gets the bar and the
     * tab's index along with the resource ids.
     */
    fun createMenuItem(index: Int, text: Int, icon: Int, selectedIcon: Int): AppCompatTextView =
        textView(dpToPx(120), ViewGroup.LayoutParams.MATCH_PARENT, TabTextViewConfigurer(text, icon, selectedIcon, this, index))

    /**
     * The gap is the leftover width divided by the visible count, with half a gap at each edge:
     * with width 1080, three visible tabs and occupied widths summing to 720, the gap is 120 and
     * the first tab starts at 60.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Get the number of visible items
        val visibleItemCount = if (menuItems[2].visibility == View.VISIBLE) childCount else childCount - 1
        // Calculate the layout width
        val layoutWidth = right - left
        // Calculate the total width taken by all children
        val totalChildWidth = children.sumOf { it.occupiedWidth() }
        // Calculate the space between items
        val spaceWidth = (layoutWidth - totalChildWidth) / visibleItemCount

        // Starting position should be half of the space width to account for equal distribution
        var currentX = spaceWidth / 2

        // Iterate over visible children and set their positions
        children.forEach {
            if (it.visibility == VISIBLE) {
                it.layoutAt(currentX, 0, Gravity.START)
                currentX += it.occupiedWidth() + spaceWidth
            }
        }
    }

    private fun setSelectedItem(index: Int) {
        // The old tab is reset to (-1, -1) before the new tab gets the two values from
        // main_margin_selected; an index outside 0..3 throws at menuItems[index].
        menuItems.getOrNull(selectedIndex)?.layoutParams(-1, -1)
        val mp = context.resources.getIntArray(R.array.main_margin_selected)
        menuItems[index].layoutParams(mp[0], mp[1])
        // This must run before selectedIndex is reassigned, or the old tab could no longer be
        // found to deselect.
        menuItems.getOrNull(selectedIndex)?.isSelected = false
        selectedIndex = index
        menuItems[index].isSelected = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    init {
        // Set LayoutParams
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(60)
        )

        setBackgroundColor(colorOf(R.color.base_green_color))
        AppContextHolder.getInstance()
        // Hiding this tab is the case that onLayout's visibleItemCount check subtracts for.
        menuItems[2].visibility = View.GONE
    }
}
