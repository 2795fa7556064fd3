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
import views.colorOf
import views.stringOf
import views.halfHeight
import views.imageView
import views.layoutChild
import views.measuredHeightWithMargins
import views.measuredWidthWithMargins
import views.onClick
import views.applyInsets
import views.setFontWeight
import views.setTextGradient
import views.textView
import views.setMargins
import app.ui.builders.addIconText
import kotlin.math.roundToInt

internal class AliPayLayout(context: Context) : AbsVipLayout(context) {
    private val closeButton: AppCompatImageView = imageView {
        // The negative top margin plus 24dp padding keeps a large tap area while pulling the icon
        // up toward the edge.
        setMargins(top = dp(-12))
        val padding = dp(24)
        setPadding(padding, padding, padding, padding)
        setImageResource(2131230938)
        clickEffect()
        applyInsets(top = true)
    }
    private val restoreText: AppCompatTextView = textView {
        setMargins(top = dp(40), end = dp(16))
        val padding = dp(8)
        setPadding(padding, padding, padding, padding)
        setText(2131886472)
        textSize = 13f
        setTextColor(Color.parseColor("#E0E1DE"))
        textClickEffect()
    }
    private val badgeImage: AppCompatImageView = imageView {
        setMargins(top = dp(66))
        applyInsets(top = true)
        setImageResource(2131230954)
    }
    private val titleText: AppCompatTextView = textView {
        setMargins(top = dp(22))
        setText(2131886517)
        textSize = 18f
        setTextColor(Color.WHITE)
        setFontWeight(600)
    }
    private val headlineText: AppCompatTextView = textView {
        setText(2131886224)
        textSize = 32f
        setFontWeight(600)
        val colors = intArrayOf(colorOf(2131099716), colorOf(2131099719))
        setTextGradient(colors, null)
    }
    private val startInset = dp(42)  // 内容区左右留白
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

    override var animatorRepeatCount: Int
    override val btnConfirm: TextView
        get() = confirmButton

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val closeView = btnClose
        val lp = closeView.layoutParams as? MarginLayoutParams
        layoutChild(lp?.leftMargin ?: 0, lp?.topMargin ?: 0, Gravity.START, closeView)

        val restoreView = tvRestore
        val lp2 = restoreView.layoutParams as? MarginLayoutParams
        // Only the end margin is used. The restore text is vertically centered on the close
        // button, so its top margin has no effect here.
        layoutChild(lp2?.rightMargin ?: 0, btnClose.centerY - restoreView.halfHeight, Gravity.END, restoreView)

        // Top-to-bottom stacking order. quarterPlanItem is left out because it shares
        // weekPlanItem's row.
        val body = sequenceOf<View>(badgeImage, titleText, headlineText, ratingPage, weekPlanItem, btnConfirm, termsLink)
        val height = b - t
        body.fitHeight(height, true)
        val totalHeight = body.sumOf { it.measuredHeightWithMargins }
        // 内容整体贴底排列，条款链接单独定位
        var y = height - totalHeight
        for (child in body.filter { it != termsLink }) {
            val lp3 = child.layoutParams as? MarginLayoutParams
            layoutChild(0, (lp3?.topMargin ?: 0) + y, Gravity.CENTER_HORIZONTAL, child)
            y += child.measuredHeightWithMargins
        }
        // This is the width left after both cards, given the two cards are equally wide. 0.375 of
        // it goes to each outer side, leaving 0.25 between them. For example, 1080 wide with
        // 400-wide cards leaves 280: 105 on each side and 70 between.
        val cardWidth = r - l - weekPlanItem.measuredWidthWithMargins
        val margin = ((cardWidth - quarterPlanItem.measuredWidthWithMargins) * 0.375).roundToInt()
        // Replaces the centered position the loop gave weekPlanItem, moving it to the start inset
        // just below ratingPage.
        layoutChild(margin, ratingPage.bottom + ((weekPlanItem.layoutParams as? MarginLayoutParams)?.topMargin ?: 0), Gravity.START, weekPlanItem)
        // quarterPlanItem mirrors weekPlanItem from the end side and is centered on its row, so
        // its own top margin is never read.
        layoutChild(margin, weekPlanItem.centerY - quarterPlanItem.halfHeight, Gravity.END, quarterPlanItem)

        val term = termsLink.layoutParams as? MarginLayoutParams
        layoutChild(term?.leftMargin ?: 0, y + (term?.topMargin ?: 0), Gravity.START, termsLink)

        val policy = policyLink.layoutParams as? MarginLayoutParams
        // Reads termsLink.top, so this must run after termsLink is placed.
        layoutChild(policy?.rightMargin ?: 0, termsLink.top, Gravity.END, policyLink)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (child in children) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * PayManager.isTestMode switches between two product ids for the same quarter plan.
     */
    private val quarterPlanSKU: String
        get() {
            if (PayManager.isTestMode) {
                return "0_quarter_all_0.01_241025_su"
            } else {
                return "0_quarter_all_88_241024_su"
            }
        }

    private val weekPlanSKU: String
        get() {
            if (PayManager.isTestMode) {
                return "0_week_all_0.01_241025_su"
            } else {
                return "0_week_all_22_241023_su"
            }
        }

    /**
     * Keeps the selected card and currentProductId in sync: true picks the week plan, false the
     * quarter plan.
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
            layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(128))
            setMargins(top = dp(30))
        }.also { addView(it) }

        val weekPlan = PlanItemLayout.Plan.WEEK
        weekPlanItem = PlanItemLayout(context, weekPlan).apply {
            setMargins(top = dp(50))
            setPrice(weekPlan.price)
            onClick { selectPlan(true) }
        }.also { addView(it) }
        val quarterPlan = PlanItemLayout.Plan.QUARTER
        quarterPlanItem = PlanItemLayout(context, quarterPlan).apply {
            setPrice(quarterPlan.price)
            onClick { selectPlan(false) }
        }.also { addView(it) }

        confirmButton = addIconText(2131886255, spacing = dp(54)).apply {
            setMargins(start = startInset, top = dp(56), end = startInset)
            val cta = stringOf(2131886255)
            val info = SpannableString(stringOf(2131886134)).apply {
                setLineSpacing(10f)
                setWeight(400)
            }
            setMultiLineText(cta, info)
        }

        termsLink = textView {
            setMargins(start = startInset, top = dp(30), bottom = dp(8))
            setText(2131886529)
            textSize = 11f
            setTextColor(colorOf(2131100504))
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            onClick(TermsClickListener(context))
            applyInsets(bottom = true)
        }

        policyLink = textView {
            setMargins(end = startInset)
            setText(2131886428)
            textSize = 11f
            setTextColor(colorOf(2131100504))
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            onClick(PrivacyClickListener(context))
        }

        setBackgroundResource(2131230855)
        // Until selectPlan runs, the week plan's product id is the one used.
        currentProductId = weekPlanSKU
        // Must stay after confirmButton is assigned, because createShakeAnimator reads btnConfirm,
        // which returns confirmButton. Called earlier, the animator would target null.
        shakeAnimator = createShakeAnimator()
        animatorRepeatCount = 2
    }

    companion object
}
