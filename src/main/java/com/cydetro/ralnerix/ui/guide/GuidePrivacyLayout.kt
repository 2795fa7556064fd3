/*
 * Shows the last guide screen: a title, a message with a tappable privacy link, and a gradient
 * continue button, all placed bottom-up. Tapping the button logs an event and writes show_guide =
 * true to MMKV. It then either swaps MainActivity's layout for a MainLayout or navigates to the
 * new-user onboarding, depending on SeparationSettings.newUserFlag. While attached, the window
 * background is a bitmap, and it is reset to a colour resource on detach. The class is open, so
 * GuideRateLayout reuses these views with its own text and click handling.
 */
package com.cydetro.ralnerix.ui.guide

import analytics.EventLogger
import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import app.billing.SeparationSettings
import app.ui.builders.addIconText
import views.placeAbove
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.main.MainActivity
import com.cydetro.ralnerix.ui.main.MainLayout
import com.tencent.mmkv.MMKV
import drawables.BitmapBackgroundDrawable
import guide.PrivacyLinkSpan
import core.navigate
import views.applyGradient
import views.getString
import views.onClick
import views.setBorders
import views.setFontWeight
import views.setMargins
import views.textView
import views.dp
import views.toPxF
import views.toPx

open class GuidePrivacyLayout(context: Context) : ViewGroup(context) {
    /**
     * TitleStyle also sets the title text, so subclasses that want other text must override it
     * after construction.
     */
    val tvTitle: AppCompatTextView = textView(-1, -2, TitleStyle)

    val tvContent: AppCompatTextView

    val btnContinue: TextView
    init {

        tvContent = textView(-1, -2) {
            // Center for multiline
            gravity = Gravity.CENTER_HORIZONTAL

            setMargins(left = 30.toPx, right = 30.toPx, bottom = 86.toPx)

            val privacy = this@GuidePrivacyLayout.getString(2131886429)

            // The privacy string is formatted into the agreement message, so it normally appears
            // inside content verbatim.
            val content = this@GuidePrivacyLayout.context.getString(R.string.policy_aggree_status,
                privacy
            )

            val spannable: CharSequence

            // This is a case-sensitive search for the first match. If privacy is 14 characters
            // long and found at index 20, the span covers 20 up to 34. If a translation lacks the
            // exact text, the index is -1 and the message is shown with no link.
            val privacyIndex = content.indexOf(privacy, 0, false)

            if (privacyIndex >= 0){
                val end = privacyIndex + privacy.length
                val spannableString = SpannableString(content)
                // Make the privacy text a link
                spannableString.setSpan(PrivacyLinkSpan(this@GuidePrivacyLayout),
                    privacyIndex, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable = spannableString
            }
            else{
                spannable = content
            }
            text = spannable
            // LinkMovementMethod is what routes taps on the text to clickable spans.
            movementMethod = LinkMovementMethod.getInstance()
            textSize = 14f
            setTextColor(Color.WHITE)
        }

        // These colours give the button's gradient, drawn bottom-left to top-right with radius
        // 26.toPxF.
        val colors = context.resources.getIntArray(R.array.continue_button_gradient_colors)

        btnContinue = addIconText(2131886126, spacing = 54.dp).apply {

            setMargins(left = 48.toPx, right = 48.toPx, bottom = GuideLayout.bottomMargin)

            applyGradient(26.toPxF, colors, GradientDrawable.Orientation.BL_TR)

            setBorders(bottom = true)

            // Set on click listener
            onClick {
                // The event is logged and the flag is saved before any navigation, even when the
                // context is not a MainActivity.
                EventLogger.logEvent("Complete Tutorial")

                // First mark guide complete
                MMKV.defaultMMKV().putBoolean("show_guide", true)

                // With any other context the cast gives null, and the click only logs and saves
                // the flag.
                val context = this@GuidePrivacyLayout.context as? MainActivity
                context?.let { mainActivity ->
                    if (SeparationSettings.newUserFlag.value() == true){
                        // Replace current guide layout by main layout
                        mainActivity.showLayout(MainLayout(this@GuidePrivacyLayout.context))
                    }else{
                        // Launch new user onboard
                        mainActivity.navigate("NewUserGuide", mainActivity.launcher)
                        // Zero for both animations turns off the transition for this navigation.
                        mainActivity.overridePendingTransition(0, 0)
                    }
                }
            }
        }
    }

    object TitleStyle : (TextView) -> Unit {
        override fun invoke(view: TextView) {
            view.gravity = Gravity.CENTER_HORIZONTAL
            view.setMargins(bottom = 27.toPx)
            // Text title
            view.setText(R.string.privacy_policy)
            view.textSize = 32f
            view.setTextColor(Color.WHITE)
            view.setFontWeight(600)
        }
    }

    /**
     * Views are placed bottom-up, and the order is required: content reads btnContinue.top and the
     * title reads tvContent.top.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Layout elements
        btnContinue.placeAbove(0, b - t, Gravity.CENTER_HORIZONTAL)
        // placeAbove gets an explicit x, so the left margin is applied here. It falls back to 0
        // when the params are not MarginLayoutParams.
        val contentLeft = (tvContent.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
        tvContent.placeAbove(contentLeft, btnContinue.top, Gravity.START)
        val titleLeft = (tvTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
        tvTitle.placeAbove(titleLeft, tvContent.top, Gravity.START)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach { child ->
            // Use marginParams for View group with margins
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The resource is decoded on every attach, and a null decode result throws at the !! below.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Set window background bitmap
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.iv_privacy_bg)
        (context as Activity).window.setBackgroundDrawable(
            BitmapBackgroundDrawable(bitmap!!, true))
    }

    /**
     * The background is reset to R.color.background, not to whatever the window had before
     * attaching.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Restore window background
        (context as Activity).window.setBackgroundDrawableResource(R.color.background)
    }

    companion object {
        const val unset = 0
    }
}
