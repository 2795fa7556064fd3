/*
 * Hosts a content frame above a bottom menu and swaps the frame's single child to the page picked
 * by the view model's page index. Pages are cached in a four-slot array, so each is built at most
 * once per layout, with home built up front. Measuring reserves the menu's height before sizing
 * the frame, and layout stacks the menu directly under it.
 */
package com.cydetro.ralnerix.ui.main

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.home.HomeLayout
import com.cydetro.ralnerix.ui.more.MoreLayout
import com.cydetro.ralnerix.ui.myvoice.MyVoiceLayout
import com.cydetro.ralnerix.ui.separation.SeparationLayout
import com.cydetro.common.LifecycleViewGroup
import app.main.MainViewModel
import views.getColor
import views.heightWithMargins
import views.place

class MainLayout(context: Context) : LifecycleViewGroup(context) {
    /**
     * Resolved lazily through viewModels, so the context must be a ComponentActivity or the cast
     * throws; the model is scoped to that activity.
     */
    private val viewModel: MainViewModel by (this.context as ComponentActivity).viewModels()
    /**
     * Indexed by page index; only 0 to 3 fit, and a larger index would throw on lookup.
     */
    private val pageViews = arrayOfNulls<View>(4)
    private val contentLayout: FrameLayout
    private val bottomMenu: BottomMenu

    init {
        // Home is built here, so selecting index 0 later reuses this instance instead of building
        // a new one below.
        pageViews[0] = HomeLayout(context)

        contentLayout = FrameLayout(context).apply {
            // MarginLayoutParams are required because onMeasure calls measureChildWithMargins on
            // this frame, which reads margin params.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        addView(contentLayout)
        bottomMenu = BottomMenu(context)
        addView(bottomMenu)
    }

    override fun onLifecycleReady() {
        viewModel.pageIndex.observe(this) {
            // Page views are created on first selection and reused afterwards
            val pageView = pageViews[it] ?: when (it) {
                // Reached for 0 only if the cached home view were missing; any index other than 0
                // to 2 falls through to MoreLayout.
                0 -> HomeLayout(context)
                1 -> MyVoiceLayout(context)
                2 -> SeparationLayout(context)
                else -> MoreLayout(context)
            }.also { view ->
                pageViews[it] = view
            }

            // Clearing first keeps exactly one page in the frame and detaches a cached page before
            // it is added again.
            contentLayout.removeAllViews()
            contentLayout.addView(pageView)
        }
    }

    /**
     * Once attached, paints the navigation bar white, but only when the context is an Activity.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        (context as? Activity)?.window?.navigationBarColor = getColor(R.color.white)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        contentLayout.place(0, 0)
        // The frame's height already excludes the menu, so the menu lands right at the frame's
        // bottom edge.
        bottomMenu.place(0, contentLayout.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The menu is measured first so its height with margins can be passed as used height; a
        // 2000 px spec with a 160 px menu leaves the frame 1840 px.
        measureChild(bottomMenu, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(
            contentLayout,
            widthMeasureSpec,
            0,
            heightMeasureSpec,
            bottomMenu.heightWithMargins
        )
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
