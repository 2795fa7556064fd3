/*
 * Builds a fixed subscription screen in code: close and restore controls at the top, then a
 * bottom-anchored column of badge, title, headline, rating block, two plan cards, confirm button
 * and legal links. onMeasure measures every child against the parent's specs, and onLayout then
 * positions each one by hand from those sizes and margins. Tapping either plan card goes through
 * selectPlan, which marks exactly one card selected and stores its product id in currentProductId.
 * The confirm button's shake animator is created last in init and is driven by the base class's
 * window callbacks.
 */
package com.cydetro.ralnerix.ui.subscription

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import app.alipay.PayManager
import spans.setLineSpacing
import spans.setMultiLineText
import spans.setWeight
import views.clickEffect
import views.textClickEffect
import views.centerY
import views.dp
import views.fitHeight
import views.dpx
import views.getColor
import views.halfHeight
import views.imageView
import views.getString
import views.layoutWithinParent
import views.occupiedHeight
import views.onClick
import views.occupiedWidth
import views.setFontWeight
import views.setTextGradient
import views.textView
import views.resizeWithin
import app.ui.builders.addIconText
import kotlin.math.roundToInt
import views.withMargins

internal class AliPayLayout(context: Context) : AbsVipLayout(context) {
    private val closeButton: AppCompatImageView = imageView {
        withMargins(top = dpx(-12))
        val padding = dpx(24)
        setPadding(padding, padding, padding, padding)
        setImageResource(2131230938)
        clickEffect()
        resizeWithin(top = true)
    }
    private val restoreText: AppCompatTextView = textView {
        withMargins(top = dpx(40), end = dpx(16))
        val padding = dpx(8)
        setPadding(padding, padding, padding, padding)
        setText(2131886472)
        textSize = 13f
        setTextColor(Color.parseColor("#E0E1DE"))
        textClickEffect()
    }
    private val badgeImage: AppCompatImageView = imageView {
        withMargins(top = dpx(66))
        resizeWithin(top = true)
        setImageResource(2131230954)
    }
    private val titleText: AppCompatTextView = textView {
        withMargins(top = dpx(22))
        setText(2131886517)
        textSize = 18f
        setTextColor(Color.WHITE)
        setFontWeight(600)
    }
    private val headlineText: AppCompatTextView = textView {
        setText(2131886224)
        textSize = 32f
        setFontWeight(600)
        val colors = intArrayOf(getColor(2131099716), getColor(2131099719))
        setTextGradient(colors, null)
    }
    private val startInset = dpx(42)  // 内容区左右留白
    private val ratingPage: RatingFirstPage
    private val weekPlanItem: PlanItemLayout
    private val quarterPlanItem: PlanItemLayout
    private val confirmButton: AppCompatTextView
    private val termsLink: AppCompatTextView
    private val policyLink: AppCompatTextView
    private val shakeAnimator: ObjectAnimator


    override val btnClose: AppCompatImageView
        get() = closeButton
    override val tvRestore: AppCompatTextView
        get() = restoreText

    override val animator: Animator
        get() = shakeAnimator

    /**
     * Set to 2 at the end of init, replacing the base default of Int.MAX_VALUE.
     */
    override var animatorRepeatCount: Int
    override val btnConfirm: TextView
        get() = confirmButton

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val closeView = btnClose
        val lp = closeView.layoutParams as? MarginLayoutParams
        layoutWithinParent(lp?.leftMargin ?: 0, lp?.topMargin ?: 0, Gravity.START, closeView)

        val restoreView = tvRestore
        val lp2 = restoreView.layoutParams as? MarginLayoutParams
        // The restore text sits at the end edge, vertically centered on the close button: its top
        // is the close button's center minus half its own height.
        layoutWithinParent(lp2?.rightMargin ?: 0, btnClose.centerY - restoreView.halfHeight, Gravity.END, restoreView)

        val body = sequenceOf<View>(badgeImage, titleText, headlineText, ratingPage, weekPlanItem, btnConfirm, termsLink)
        val height = b - t
        body.fitHeight(height, true)
        val totalHeight = body.sumOf { it.occupiedHeight }
        // 内容整体贴底排列，条款链接单独定位
        var y = height - totalHeight
        // termsLink is last in body and is skipped here, but its height was counted in
        // totalHeight, so after the loop y is where its slot begins.
        for (child in body.filter { it != termsLink }) {
            val lp3 = child.layoutParams as? MarginLayoutParams
            layoutWithinParent(0, (lp3?.topMargin ?: 0) + y, Gravity.CENTER_HORIZONTAL, child)
            y += child.occupiedHeight
        }
        // cardWidth minus the quarter card's width is the horizontal space left over after both
        // cards. Each side margin takes 3/8 of it, leaving 1/4 as the gap between cards. For
        // example, with a 1080 px width and two 400 px cards, free space is 280, each margin is
        // 105 and the gap is 70.
        val cardWidth = r - l - weekPlanItem.occupiedWidth
        val margin = ((cardWidth - quarterPlanItem.occupiedWidth) * 0.375).roundToInt()
        // This replaces the centered position the loop gave weekPlanItem; its top is the rating
        // block's bottom plus its own top margin. quarterPlanItem, which is not in body, is then
        // centered vertically on it.
        layoutWithinParent(margin, ratingPage.bottom + ((weekPlanItem.layoutParams as? MarginLayoutParams)?.topMargin ?: 0), Gravity.START, weekPlanItem)
        layoutWithinParent(margin, weekPlanItem.centerY - quarterPlanItem.halfHeight, Gravity.END, quarterPlanItem)

        val term = termsLink.layoutParams as? MarginLayoutParams
        layoutWithinParent(term?.leftMargin ?: 0, y + (term?.topMargin ?: 0), Gravity.START, termsLink)

        val policy = policyLink.layoutParams as? MarginLayoutParams
        // The privacy link shares the terms link's top and is aligned to the end edge with its own
        // end margin.
        layoutWithinParent(policy?.rightMargin ?: 0, termsLink.top, Gravity.END, policyLink)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each child is measured with its margins against the parent's specs with zero used space,
        // so children do not shrink to make room for one another.
        for (child in children) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * PayManager.useOneCentSku switches between two product ids for the same quarter plan.
     */
    private val quarterPlanSKU: String
        get() {
            if (PayManager.useOneCentSku) {
                return "0_quarter_all_0.01_241025_su"
            } else {
                return "0_quarter_all_88_241024_su"
            }
        }

    /**
     * Same switch as quarterPlanSKU, applied to the week plan.
     */
    private val weekPlanSKU: String
        get() {
            if (PayManager.useOneCentSku) {
                return "0_week_all_0.01_241025_su"
            } else {
                return "0_week_all_22_241023_su"
            }
        }

    /**
     * Keeps the two cards mutually exclusive and resolves the product id through the getters, so
     * the current useOneCentSku value is read on each tap.
     */
    fun selectPlan(selectFirst: Boolean) {
        val targetId = if (selectFirst) {
            weekPlanItem.isSelected = true
            quarterPlanItem.isSelected = false
            weekPlanSKU
        } else {
            weekPlanItem.isSelected = false
            quarterPlanItem.isSelected = true
            quarterPlanSKU
        }
        currentProductId = targetId
    }

    init {
        // 评分区域
        ratingPage = RatingFirstPage(context).apply {
            layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpx(128))
            withMargins(top = dpx(30))
        }.also { addView(it) }

        // The week card gets a 50 dp top margin that onLayout adds below the rating block; the
        // quarter card needs none because its top comes from the week card's center.
        val weekPlan = PlanItemLayout.Plan.WEEK
        weekPlanItem = PlanItemLayout(context, weekPlan).apply {
            withMargins(top = dpx(50))
            setPrice(weekPlan.price)
            onClick { selectPlan(true) }
        }.also { addView(it) }
        val quarterPlan = PlanItemLayout.Plan.QUARTER
        quarterPlanItem = PlanItemLayout(context, quarterPlan).apply {
            setPrice(quarterPlan.price)
            onClick { selectPlan(false) }
        }.also { addView(it) }

        confirmButton = addIconText(2131886255, spacing = dp(54)).apply {
            withMargins(start = startInset, top = dpx(56), end = startInset)
            val cta = getString(2131886255)
            // The secondary line under the call to action gets its own line spacing and weight 400
            // before both are combined into the button's text.
            val info = SpannableString(getString(2131886134)).apply {
                setLineSpacing(10f)
                setWeight(400)
            }
            setMultiLineText(cta, info)
        }

        termsLink = textView {
            withMargins(start = startInset, top = dpx(30), bottom = dpx(8))
            setText(2131886529)
            textSize = 11f
            setTextColor(getColor(2131100504))
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            onClick(TermsClickListener(context))
            resizeWithin(bottom = true)
        }

        policyLink = textView {
            withMargins(end = startInset)
            setText(2131886428)
            textSize = 11f
            setTextColor(getColor(2131100504))
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            onClick(PrivacyClickListener(context))
        }

        setBackgroundResource(2131230855)
        // The default product id is the week plan's, used until a card is tapped.
        currentProductId = weekPlanSKU
        // Created after confirmButton is assigned, because createShakeAnimator reads btnConfirm,
        // which returns that field.
        shakeAnimator = createShakeAnimator()
        animatorRepeatCount = 2
    }

    companion object
}
