/*
 * Draws a centered about screen: a back icon, a title and a divider at the top, then a logo, the
 * app name and the version stacked in the middle, followed by a full-size action view. Every child
 * is measured with the parent's specs, then placed top-down, each positioned from the bottom of
 * the view above plus its own top margin.
 */
package com.cydetro.ralnerix.ui.more

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import application.AppContextHolder
import com.cydetro.ralnerix.R
import analytics.AppUtils
import views.onClick
import views.dp
import views.bind
import views.imageView
import views.place
import views.setFontWeight
import views.setMargins
import views.textView
import views.view
import views.addDivider
import app.ui.builders.addImageView
import app.ui.builders.addLabelText
import views.heightWithMargins
import views.placeWithGravity

class AboutLayout(context: Context) : ViewGroup(context) {
    var isActive = false
    private val backIcon = addImageView(R.drawable.ic_back)
    private val titleView = addLabelText(R.string.more)
    private val divider = addDivider()
    private val logoView = imageView {
        setImageResource(R.drawable.ic_launcher_foreground)
        bind(DebugUnlockListener(this@AboutLayout))
    }
    private val headlineView = textView {
        setMargins(top = 18.dp)
        setText(R.string.app_name)
        textSize = 28f
        setTextColor(Color.WHITE)
        setFontWeight(700)
    }
    private val versionView = textView {
        setMargins(top = 8.dp)
        // The version name is read through the application context held by AppContextHolder, not
        // through this view's context.
        text = context.getString(R.string.app_version1, AppUtils.getAppVersionName(AppContextHolder.context))
        textSize = 14f
        setTextColor(Color.WHITE)
    }
    /**
     * Spans the parent and starts disabled; its click handler receives this layout and the
     * context.
     */
    private val actionButton = view(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
        setMargins(top = 8.dp)
        isEnabled = false
        onClick(DebugClickListener(this@AboutLayout, context))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The back icon uses its own margins as its offset, while the title is centered at the
        // very top.
        backIcon.placeWithGravity(backIcon.marginLeft, backIcon.marginTop, Gravity.START)
        titleView.placeWithGravity(0, 0, Gravity.CENTER_HORIZONTAL)
        divider.place(0, titleView.bottom)
        // Heights with margins of the title, logo, headline and version are summed; the back icon,
        // divider and action view are left out. With a height of 2000 and s of 800, the free 1200
        // divided by 3.5 puts the logo 342 px below the title's bottom.
        val s = listOf(
            titleView,
            logoView,
            headlineView,
            versionView
        ).sumOf { it.heightWithMargins }

        // The logo block starts below the title, shifted down by a share of the free height
        logoView.placeWithGravity(0, titleView.bottom + ((b - t - s) / 3.5F).toInt(), Gravity.CENTER_HORIZONTAL)
        // Headline and version are chained to the logo, so moving the logo moves both.
        headlineView.placeWithGravity(0, logoView.bottom + headlineView.marginTop, Gravity.CENTER_HORIZONTAL)
        versionView.placeWithGravity(0, headlineView.bottom + versionView.marginTop, Gravity.CENTER_HORIZONTAL)
        // The action view starts under the version at the start edge.
        actionButton.placeWithGravity(0, versionView.bottom + actionButton.marginTop, Gravity.START)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Every child gets the parent's own specs, so the match-parent action view is measured as
        // large as this layout.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
