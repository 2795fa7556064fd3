/*
 * Builds a full-screen subscription screen in code: a swiping pager with a page indicator, two
 * selectable plan rows, a confirm button, rule text, terms and privacy links, and close and
 * restore controls. The plan rows start with "--" placeholders and are refilled when showFirstSku
 * and showSecondSku receive billing data. Tapping a row calls switchPlan, which moves the radio
 * check and points currentSku at the matching stored SKU. onMeasure gives every child the whole
 * parent as its bound, and onLayout stacks the bottom block upward from the confirm button while
 * the pager sits at the top-left corner. Auto-scroll is posted when the window becomes visible and
 * removed when it becomes GONE.
 */
package com.cydetro.ralnerix.ui.subscription

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import app.billing.SubsRow as SkuInfo
import app.ui.builders.addIconText
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.home.ViewPagerIndicator
import com.cydetro.ralnerix.ui.guide.GuideLayout
import drawables.GradientColors
import helpers.AnimatorEndListener
import helpers.AutoScrollCallback
import helpers.VipPagerAdapter
import indicators.IndicatorCallback as IndicatorPageListener
import tasks.AutoScrollRunnable
import views.allClickableFalse
import views.textClickEffect
import views.bind
import views.bottomEdge
import views.clickEffect
import views.color
import views.dp
import views.dpF
import views.gradientBackground
import views.measuredHeightWithMargins
import views.imageView
import views.place
import views.heightOf
import views.stateDrawable
import views.layout
import views.textView
import views.viewPager2
import views.withRipple
import views.layoutAt
import views.margins
import views.measuredHeightOf
import views.string

class VipLayoutA(context: Context) : AbsVipLayout(context) {


    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Marks the row selected and puts the checked or unchecked radio icon in the right-hand
         * compound slot; passing 0 leaves the left, top and bottom slots without a drawable.
         */
        private fun setPlanSelected(view: TextView, selected: Boolean) {
            view.isSelected = selected
            view.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (selected) R.drawable.ic_radio_checked else R.drawable.ic_radio_unchecked,
                0
            )
        }

    }

    /* ================= Views ================= */

    private val autoScrollRunnable =
        AutoScrollRunnable(this, 4)
    private val pagerAdapter = VipPagerAdapter()

    /**
     * The AutoScrollCallback shares autoScrollRunnable with onWindowVisibilityChanged, which posts
     * and removes that same runnable, and both use a 3000 ms delay.
     */
    internal val pager = viewPager2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
        adapter = pagerAdapter
        // 禁用边缘阴影
        getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
        // 设置自动滑动
        registerOnPageChangeCallback(
            AutoScrollCallback(
                this,
                autoScrollRunnable,
                3000L
            )
        )
    }

    /**
     * The 24 dp padding on every side enlarges the tap area around the icon, and the -12 dp top
     * margin moves the whole view up by part of that padding.
     */
    override val btnClose: AppCompatImageView = imageView {
        margins(top = dp(-12))
        val padding = dp(24)
        setPadding(padding, padding, padding, padding)
        setImageResource(R.drawable.ic_close)
        clickEffect()
        allClickableFalse(top = true)
    }

    override val tvRestore: AppCompatTextView = textView {
        margins(top = dp(40), right = dp(16))
        val padding = dp(8)
        setPadding(padding, padding, padding, padding)
        setText(R.string.vip_restore)
        textSize = 13f
        setTextColor(Color.parseColor("#E0E1DE"))
        textClickEffect()
    }

    /**
     * Used as the left and right margin of the plan rows and the confirm button, and as the outer
     * inset of the terms and privacy links.
     */
    private val sidePadding = dp(42)

    /**
     * pager must be declared above this property, because initializers run top to bottom and vp =
     * pager reads it here; the indicator adds itself as a child so onMeasure and onLayout can
     * reach it.
     */
    internal val indicator =
        ViewPagerIndicator(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            margins(bottom = dp(36))
            vp = pager
            pager.registerOnPageChangeCallback(IndicatorPageListener(this))
            this@VipLayoutA.addView(this)
        }

    /**
     * Two lines: the plan name, then formatPlanLabel(null); with no SKU both the period and the
     * price come out as "--".
     */
    private val tvFirstPlan =
        textView(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)) {
            margins(left = sidePadding, right = sidePadding, bottom = dp(12))
            text = SpannableStringBuilder(this@VipLayoutA.string(R.string.vip_biling_pay_shot)).apply {
                append("\n")
                append(formatPlanLabel(null))
            }
            setPadding(dp(18), 0, dp(28), 0)
            textSize = 13f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER_VERTICAL
            // Starts as the checked row; showFirstSku later sets currentSku to this row's SKU to
            // match.
            setPlanSelected(this, true)
            setPlanBackground(this)
            bind {
                switchPlan(true)
            }
        }

    private val tvSecondPlan =
        textView(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)) {
            margins(left = sidePadding, right = sidePadding, bottom = dp(40))
            text = SpannableStringBuilder(this@VipLayoutA.string(R.string.vip_biling_pay_long)).apply {
                append("\n")
                append(formatPlanLabel(null))
            }
            setPadding(dp(18), 0, dp(28), 0)
            textSize = 13f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER_VERTICAL
            setPlanSelected(this, false)
            setPlanBackground(this)
            bind {
                switchPlan(false)
            }
        }

    /**
     * Checks one row and unchecks the other, then sets currentSku from the stored firstSku or
     * secondSku, so choosing a row before its show call has run uses whatever value that field
     * already holds.
     */
    internal fun switchPlan(selectedFirst: Boolean) {
        run {
            setPlanSelected(tvFirstPlan, selectedFirst)
            setPlanSelected(tvSecondPlan, !selectedFirst)
            currentSku = if (selectedFirst) firstSku else secondSku
        }
    }

    /**
     * Both states share a 6 dp corner radius and a ripple; one is a 1 dp white_20 outline, the
     * other a gradient of the vip_combo_button colours in reversed order, and setPlanSelected
     * flips isSelected to move between them.
     */
    private fun setPlanBackground(view: TextView) {
        val cornerRadius = dpF(6)
        val bg = GradientDrawable().apply {
            setStroke(dp(1), view.color(R.color.white_20))
            setCornerRadius(cornerRadius)
        }
        val normal = withRipple(bg, view.context, cornerRadius)
        val colors = view.context.resources.getIntArray(R.array.vip_combo_button).apply { reverse() }
        view.background =
            stateDrawable(
                normal, withRipple(GradientColors(colors), view.context, cornerRadius)
            )
    }

    /**
     * The gradient runs bottom-left to top-right with 26 dp corners; onLayout places the button by
     * its measured height plus margins from the bottom, so this bottom margin sets its height
     * above the screen edge.
     */
    override val btnConfirm: TextView = run {
        val colors = context.resources.getIntArray(2130903050)
        addIconText(R.string.vip_confirm, spacing = dp(52)).apply {
            // 60 dp above the bottom, as on the guide pages.
            margins(left = sidePadding, right = sidePadding, bottom = GuideLayout.bottomMargin)
            allClickableFalse(bottom = true)
            gradientBackground(dpF(26), colors, GradientDrawable.Orientation.BL_TR)
        }
    }

    /**
     * onLayout puts this 8 dp below the confirm button, inside the space the button's bottom
     * margin leaves, so the button never moves up to make room for it.
     */
    override val tvRule: AppCompatTextView = textView {
        margins(top = dp(8))
        setText(R.string.txt_vip_rule)
        textSize = 12f
        setTextColor(Color.WHITE)
        includeFontPadding = false
    }

    /**
     * Pinned to the bottom-left corner by onLayout, mirrored at bottom-right by tvPrivacyPolicy;
     * both sit 6 dp above the bottom and sidePadding in from their side.
     */
    private val tvTermsOfService =
        textView {
            margins(left = sidePadding, bottom = dp(6))
            setText(R.string.vip_rule_user)
            textSize = 11f
            setTextColor(color(R.color.purchase_highlight_blue))
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            bind(TermsTrackingClickListener(context))
            allClickableFalse(bottom = true)
        }


    private val tvPrivacyPolicy =
        textView {
            margins(right = sidePadding, bottom = dp(6))
            setText(R.string.vip_rule_privacy)
            textSize = 11f
            setTextColor(color(R.color.purchase_highlight_blue))
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            bind(PrivacyTrackingClickListener(context))
            allClickableFalse(bottom = true)
        }

    override val animator: Animator = createShakeAnimator()

    override var animatorRepeatCount = 2


    /* ================= API ================= */

    fun showFirstSku(details: SkuInfo) {
        // The first row starts checked, so its SKU also becomes currentSku; the shake animator
        // then starts after a 1500 ms delay with an AnimatorEndListener given 2400 ms.
        firstSku = details
        currentSku = details
        tvFirstPlan.text = SpannableStringBuilder(string(R.string.vip_biling_pay_shot)).apply {
            append("\n")
            append(formatPlanLabel(details))
        }
        animator?.startDelay = 1500L
        animator?.addListener(AnimatorEndListener(this, 2400L))
        animator?.start()
    }

    fun showSecondSku(details: SkuInfo) {
        // Only stores the SKU and rewrites the row text; currentSku moves to it only when
        // switchPlan(false) runs.
        secondSku = details
        tvSecondPlan.text = SpannableStringBuilder(string(R.string.vip_biling_pay_long)).apply {
            append("\n")
            append(formatPlanLabel(details))
        }
    }

    /* ================= Utils ================= */

    fun formatPlanLabel(sku: SkuInfo?): CharSequence {
        // Flattens the pricing phases of every offer and takes the first phase with a non-zero
        // amount, so a free-trial phase of 0 micros is skipped; for phases [0, 4.99 weekly] the
        // price is the 4.99 phase's text. Without offer details it falls back to skuDetails.price,
        // then to "--".
        val price = sku?.billingDetails?.subscriptionOfferDetails
            ?.map { it.pricingPhases.pricingPhaseList }
            ?.flatten()
            ?.firstOrNull { it.priceAmountMicros != 0L }?.formattedPrice
            ?: sku?.skuDetails?.price
            ?: "--"
        // Billing period "P1W" / "P1M" / anything else picks the period name by index
        val period = context.resources.getStringArray(R.array.vip_choice_period)
            .getOrNull(
                when (sku?.billingDetails?.subscriptionOfferDetails
                    ?.map { it.pricingPhases.pricingPhaseList }
                    ?.flatten()
                    ?.firstOrNull { it.priceAmountMicros != 0L }?.billingPeriod
                    ?: sku?.skuDetails?.subscriptionPeriod
                ) {
                    // A null period gives index -1, which getOrNull turns into null and then "--";
                    // "P1Y" maps to 2 and also yields "--" if the array has fewer than three
                    // entries.
                    null -> -1
                    "P1W" -> 0
                    "P1M" -> 1
                    else -> 2
                }
            )
            ?: "--"

        // Yields "1", then separator, then the period name, a space and the price, so a weekly SKU
        // reads as one followed by the week name and its price.
        val fullText = String.format("%d%s%s %s", 1, separator, period, price)
        // The bold span covers the first place the price text occurs in fullText; if it is not
        // found, the plain string is returned without styling.
        val startIndex = fullText.indexOf(price)
        if (startIndex >= 0) {
            val endIndex = startIndex + price.length
            return SpannableString(fullText).apply {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return fullText
    }

    /* ================= Layout ================= */

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        // Each later call reads positions set by an earlier one, so the order of these calls
        // matters; moving a view before the one it depends on would use its position from the
        // previous layout pass.
        btnClose.place(btnClose.marginLeft, btnClose.marginTop, Gravity.START)

        tvRestore.layout(
            tvRestore.marginRight,
            btnClose.bottomEdge - tvRestore.measuredHeightWithMargins,
            Gravity.END
        )

        // b - t is this view's own height, because children are placed in the parent's
        // coordinates.
        tvTermsOfService.layout(
            tvTermsOfService.marginLeft,
            b - t - tvTermsOfService.measuredHeightWithMargins,
            Gravity.START
        )
        tvPrivacyPolicy.layout(
            tvPrivacyPolicy.marginRight,
            b - t - tvPrivacyPolicy.measuredHeightWithMargins,
            Gravity.END
        )
        // Laid out before the plan rows, tvRule and the indicator, since all of them are
        // positioned from this button's top or bottom.
        btnConfirm.layout(
            0,
            b - t - btnConfirm.measuredHeightWithMargins,
            Gravity.CENTER_HORIZONTAL
        )
        tvRule.layout(
            0,
            btnConfirm.bottom + tvRule.marginTop,
            Gravity.CENTER_HORIZONTAL
        )

        // The second row sits directly above the confirm button, the first row above the second,
        // and the indicator above the first, each offset by its measured height plus margins.
        tvSecondPlan.layout(
            0,
            btnConfirm.top - tvSecondPlan.measuredHeightWithMargins,
            Gravity.CENTER_HORIZONTAL
        )
        tvFirstPlan.layout(
            0,
            tvSecondPlan.top - tvFirstPlan.measuredHeightWithMargins,
            Gravity.CENTER_HORIZONTAL
        )
        indicator.layout(
            indicator.marginLeft,
            tvFirstPlan.top - indicator.measuredHeightWithMargins,
            Gravity.CENTER_HORIZONTAL
        )

        // The pager fills the view from the top-left and the other controls overlap it.
        pager.layoutAt(0, 0)
    }


    /* ================= Measure ================= */

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Every child is measured against the full parent spec with no space used, so children
        // overlap and only onLayout decides where each one sits.
        children.forEach { child ->
            measureChildWithMargins(
                child,
                widthMeasureSpec,
                0,
                heightMeasureSpec,
                0
            )
        }

        setMeasuredDimension(
            widthMeasureSpec,
            heightMeasureSpec
        )
    }

    /**
     * The context must be an Activity; the cast throws ClassCastException otherwise.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as Activity).window.setBackgroundDrawableResource(R.drawable.bg_pay_vip)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        // VISIBLE posts the auto-scroll after 3000 ms and GONE removes it; INVISIBLE matches
        // neither branch, so a runnable already posted stays queued.
        when (visibility) {
            View.GONE -> removeCallbacks(autoScrollRunnable)
            View.VISIBLE -> postDelayed(autoScrollRunnable, 3000L)
        }
    }
}
