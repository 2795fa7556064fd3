package com.cydetro.ralnerix.ui.subscription

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cydetro.ralnerix.R
import views.dp
import views.dpF
import views.imageView
import views.place
import views.roundBackground
import views.textView

/**
 * One Alipay plan card: name and price in the middle, the selected background while picked, and
 * the "save" badge on the quarter plan.
 */
class PlanItemLayout(context: Context, plan: Plan) : ViewGroup(context) {
    /** The plans with their prices in yuan, as in their product ids. */
    enum class Plan(val title: Int, val price: String) {
        WEEK(R.string.pay_plan_week, "22"),
        QUARTER(R.string.pay_plan_quarter, "88"),
    }

    private val selectedImage = imageView(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) {
        scaleType = ImageView.ScaleType.FIT_XY
        PlanImageStyler(this)
        visibility = View.INVISIBLE
    }

    private val titleText = context.getString(plan.title)

    private val planText = textView(block = PlanTextStyler)

    private val badge = if (plan == Plan.QUARTER) textView(block = PlanBadgeStyler).apply {
        setPadding(dp(8), dp(2), dp(8), dp(2))
    } else null

    init {
        // Its own margin params, so the parent can measure it with margins whatever adds it.
        layoutParams = MarginLayoutParams(dp(140), dp(110))
        roundBackground(dpF(12), Color.parseColor("#1AFFFFFF"))
        clipToOutline = true
    }

    fun setPrice(price: String) {
        planText.text = context.getString(R.string.pay_plan_price, titleText, price)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        selectedImage.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        selectedImage.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
        )
        measureChild(planText, widthMeasureSpec, heightMeasureSpec)
        badge?.let { measureChild(it, widthMeasureSpec, heightMeasureSpec) }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        selectedImage.place(0, 0)
        planText.place(0, 0, Gravity.CENTER)
        badge?.place(0, 0, Gravity.END)
    }
}
