/*
 * Builds a rating sheet from five children added in a fixed order: close icon, heading,
 * description, star bar and submit button. The order matters because onLayout finds the close icon
 * and the bar by child index, 0 and 3. A star tap stores a 1-based value in rating, and the submit
 * action is handed this layout and the context. The companion's rate shows the sheet at most once
 * per entry key; the key is remembered in the default MMKV store.
 */
package com.cydetro.ralnerix.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import analytics.Analytics
import app.ui.builders.showSheetDefault
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import com.tencent.mmkv.MMKV
import views.dp
import views.dpF
import views.fontWeight
import views.imageView
import views.layoutVertically
import views.measuredHeightWithMargins
import views.onClick
import views.roundBackground
import views.setMargins
import views.textView

/** Asks for a star rating: low ratings go to feedback, high ones to the store page. */
class RateLayout(context: Context) : BaseSheetLayout(context) {
    // 1..5 once a star is tapped; 0 until then.
    var rating = 0

    init {
        // Child 0. onLayout moves it to the top end, so it must stay the first view added.
        imageView(44.dp, 44.dp) {
            setImageResource(R.drawable.ic_generate_back)
            scaleType = ImageView.ScaleType.CENTER
            onClick(RateDismissAction(this@RateLayout))
        }
        textView(-1, -2) {
            setMargins(24.dp, 0, 24.dp, 0)
            setText(R.string.rate_feeling)
            setTextColor(Color.WHITE)
            textSize = 20f
            fontWeight(600)
            gravity = Gravity.CENTER
        }
        textView(-1, -2) {
            setMargins(24.dp, 8.dp, 24.dp, 0)
            setText(R.string.rate_dialog_description)
            setTextColor(Color.WHITE)
            textSize = 14f
            gravity = Gravity.CENTER
        }
        // Child 3. onLayout centres it by index, so adding or removing a view before it breaks
        // that lookup.
        addView(MyRatingBar(context).apply {
            layoutParams = MarginLayoutParams(-2, -2)
            setMargins(0, 20.dp, 0, 0)
            numStars = 5
            // The bar reports the star's 0-based index.
            setOnRatingChange { rating = it + 1 }
        })
        textView(-1, 44.dp) {
            setMargins(30.dp, 24.dp, 30.dp, 24.dp)
            setText(R.string.rate_submit)
            setTextColor(Color.WHITE)
            textSize = 16f
            fontWeight(600)
            gravity = Gravity.CENTER
            roundBackground(context.getColor(R.color.orange_ff6900), 22.dpF)
            onClick(RateClickAction(this@RateLayout, context))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Every child is measured at full width, and their heights with margins are summed;
        // resolveSize then lets the parent cap the total.
        for (i in 0 until childCount) measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0)
        var height = 0
        for (i in 0 until childCount) height += getChildAt(i).measuredHeightWithMargins
        setMeasuredDimension(widthMeasureSpec, View.resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutVertically()
        // The close icon sits at the top end, the stars in the middle.
        val close = getChildAt(0)
        // layoutVertically places the icon at the left; this moves it to the right edge, spanning
        // r - l minus its width up to r - l, with its top at 0.
        close.layout(r - l - close.measuredWidth, 0, r - l, close.measuredHeight)
        val bar = getChildAt(3)
        val x = (r - l - bar.measuredWidth) / 2
        // Keeps the vertical position layoutVertically gave the bar and changes only x. E.g. a
        // sheet 360 wide with a bar 200 wide puts the bar at 80..280.
        bar.layout(x, bar.top, x + bar.measuredWidth, bar.bottom)
    }

    companion object {
        /** Shows the sheet once per entry key; later calls with the same key do nothing. */
        fun rate(activity: Activity, entry: String) {
            val mmkv = MMKV.defaultMMKV()
            // decodeBool returns false for a key never stored, so the first call with a key
            // passes.
            if (mmkv.decodeBool(entry)) return
            // The key is stored before the sheet shows, so a sheet closed without rating still
            // counts as shown.
            mmkv.putBoolean(entry, true)
            // The entry key doubles as the analytics event name.
            Analytics.logEvent2(entry)
            RateLayout(activity).showSheetDefault()
        }
    }
}
