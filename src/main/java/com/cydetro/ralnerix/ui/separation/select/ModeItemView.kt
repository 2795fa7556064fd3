/*
 * A selectable card for one separation mode, drawn over a background built from a normal and a
 * selected drawable, with a gradient bar on the left, a title, a subtitle and a lock icon on the
 * right. Selection goes through a shared MutableLiveData<Int>: a click writes this item's
 * selectedValue into it, and each observed value marks the item selected only when it equals
 * selectedValue. A mode whose state has a reward while SeparationSettings reports it locked opens
 * the "Separation" route on click instead, and shows the lock icon. Measuring and placing the
 * children is done here by hand.
 */
package com.cydetro.ralnerix.ui.separation.select

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import androidx.lifecycle.MutableLiveData
import app.billing.SeparationSettings
import com.cydetro.common.LifecycleViewGroup
import model.SeparationState
import core.navigate
import views.bindClick
import views.colorOf
import views.dpToPx
import views.dpToPxFloat
import views.fontWeight
import views.imageView
import views.placeView
import views.setMargins
import views.setPosition
import views.stateBackground
import views.textView
import views.view
import views.viewHeight
import views.viewWidth
import views.withRipple

class ModeItemView(context: Context) : LifecycleViewGroup(context) {

    /**
     * Value written on click and compared with each LiveData update; if both it and the observed
     * value are null, the item counts as selected.
     */
    var selectedValue: Int? = null
    /**
     * The mode is locked only when hasReward is true and SeparationSettings is not unlocked; a
     * null state counts as unlocked.
     */
    var state: SeparationState? = null

    /**
     * A 22dp bar that spans the text height, shown only while the item is selected.
     */
    private val highlightView: View = view(
        dpToPx(22),
        ViewGroup.LayoutParams.MATCH_PARENT,
        true
    ) {
        background = GradientDrawable().apply {
            val radius = dpToPxFloat(16)
            // Only the left corners are rounded, with the same 16dp radius as the card, so the bar
            // follows the card's left edge.
            cornerRadii = floatArrayOf(
                radius, radius,   // top-left
                0f, 0f,           // top-right
                0f, 0f,           // bottom-right
                radius, radius    // bottom-left
            )
            colors = intArrayOf(
                colorOf(com.cydetro.ralnerix.R.color.e4b2ac),
                colorOf(com.cydetro.ralnerix.R.color.e4568c)
            )
            orientation = GradientDrawable.Orientation.BOTTOM_TOP
        }
        visibility = View.GONE
    }

    val titleView: AppCompatTextView = textView {
        setMargins(start = dpToPx(16), top = dpToPx(18), end = dpToPx(16))

        // The selected color applies because ViewGroup.setSelected also passes the selected state
        // to child views.
        setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf()
                ),
                intArrayOf(
                    colorOf(com.cydetro.ralnerix.R.color.c_white),
                    colorOf(com.cydetro.ralnerix.R.color.e4d0ef)
                )
            )
        )
        setTextSize(16f)
        fontWeight(600)
    }

    val subtitleView: AppCompatTextView = textView {
        setMargins(start = dpToPx(16), top = dpToPx(6), bottom = dpToPx(18))

        setTextColor(colorOf(com.cydetro.ralnerix.R.color.e0dcf9))
        setTextSize(12f)
        fontWeight(400)
    }

    val iconView: AppCompatImageView = imageView {
        setMargins(end = dpToPx(27))
        setImageResource(com.cydetro.ralnerix.R.drawable.ico_lock)
    }

    internal var liveData: MutableLiveData<Int>? = null
    /**
     * Items sharing one LiveData act like radio buttons, since one value can match only the items
     * with an equal selectedValue.
     */
    fun setLiveData(data: MutableLiveData<Int>) {
        this.liveData = data
        data.observe(this) { value ->
            isSelected = (value == selectedValue)
        }
    }

    companion object {
        const val DEFAULT_ID = 0
    }

    init {
        background = stateBackground(
            normalDrawable = withRipple(
                content = GradientDrawable().apply {
                    setColor(colorOf(com.cydetro.ralnerix.R.color.c_6457DF))
                    cornerRadius = dpToPxFloat(16)
                },
                context = context,
                r = dpToPxFloat(16)
            ),
            selectedDrawable = withRipple(
                content = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadius = dpToPxFloat(16)
                },
                context = context,
                r = dpToPxFloat(16)
            )
        )

        bindClick {
            // A locked mode opens the unlock flow instead of being selected
            if( state?.hasReward == true && !SeparationSettings.isUnlocked() ) {
                navigate("Separation")
            } else {
                // Setting the value notifies every observing item, this one included, and each
                // item updates its own selected state.
                liveData?.value = selectedValue
            }
        }
    }

    override fun onLifecycleReady() {
        // Each change of the unlock state shows or hides the lock of a reward mode.
        SeparationSettings.unlockedLiveData.observe(this) {
            // The observer also runs when the state changes from locked to unlocked, and hides the
            // icon at that point.
            iconView.isVisible = state?.hasReward == true && !SeparationSettings.isUnlocked()
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Showing or hiding the bar requests a new layout, so onMeasure recomputes the title
        // width.
        highlightView.isVisible = selected
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(iconView, widthMeasureSpec, heightMeasureSpec)

        // Space taken by the icon and, when shown, the highlight bar
        val reservedWidth = iconView.viewWidth + if (highlightView.isVisible) dpToPx(22) else 0
        // The reserved width is passed as widthUsed. For example, a 48px icon plus a visible bar
        // at density 2 (44px) leaves the title 92px less than the spec width.
        measureChildWithMargins(
            titleView,
            widthMeasureSpec,
            reservedWidth,
            heightMeasureSpec,
            0
        )
        measureChild(subtitleView, widthMeasureSpec, heightMeasureSpec)

        val contentHeight = titleView.viewHeight + subtitleView.viewHeight

        // The EXACTLY spec stretches the bar to the combined height of the title and subtitle.
        measureChild(
            highlightView,
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY)
        )

        // resolveSize keeps contentHeight unless the parent's spec is EXACTLY, or AT_MOST with a
        // smaller size.
        setMeasuredDimension(
            widthMeasureSpec,
            resolveSize(contentHeight, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        highlightView.setPosition(0, 0)
        // The text starts after the bar's measured width plus its own start margin.
        placeView(
            highlightView.viewWidth + titleView.marginLeft,
            titleView.marginTop,
            Gravity.START,
            titleView
        )
        placeView(
            highlightView.viewWidth + subtitleView.marginLeft,
            titleView.bottom + subtitleView.marginTop,
            Gravity.START,
            subtitleView
        )
        // Centred vertically. For example, a 100px tall card with a 24px icon gives a top of (100
        // − 24) / 2 = 38.
        placeView(
            iconView.marginRight, (b - t - iconView.viewHeight) / 2,
            Gravity.END,
            iconView
        )
    }
}
