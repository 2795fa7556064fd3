/*
 * Builds a purchase screen as a hand-laid-out ViewGroup: a close button pinned at the start side
 * of the top, and a column of title, price, description, continue button and privacy link stacked
 * against the bottom edge, with the terms link on the privacy link's row. onMeasure measures every
 * child with its margins, and onLayout then places them from those measured heights, so layout
 * depends on the measure pass having run first. The price line shows a placeholder until setPrice
 * fills in the real price. Close finishes the host Activity, and the two links open
 * PrivacyActivity.
 */
package com.cydetro.ralnerix.ui.purchase

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import com.cydetro.ralnerix.R
import views.roundBackground
import views.clickEffect
import views.dp
import views.getColor
import views.heightWithMargins
import views.imageView
import views.placeView
import views.setDebouncedClickListener
import views.setFontWeight
import views.setMargins
import views.sp
import views.textView
import com.cydetro.ralnerix.ui.more.PrivacyActivity

class PurchaseLayout(context: Context) : ViewGroup(context) {

    /**
     * The 24dp padding enlarges the tap area around the icon, and the negative top margin moves
     * the whole button 12dp upward.
     */
    val closeButton = imageView {
        setMargins(top = (-12).dp)

        val padding = 24.dp
        setPadding(padding, padding, padding, padding)
        setImageResource(R.drawable.ic_purchase_close)
        clickEffect()

        // If the context is not an Activity, the cast yields null and the click does nothing.
        setDebouncedClickListener {
            (context as? Activity)?.finish()
        }
    }

    /**
     * This must be declared before the text views, because their init blocks read it while the
     * object is being constructed.
     */
    val padding = 20.dp
    val titleText = textView {
        setMargins(left = padding, right = padding)

        setText(R.string.btn_free_trial)
        setTextColor(Color.WHITE)

        setTextSize(32f)
        setFontWeight(600)
    }

    val priceText = textView {
        setMargins(left = padding, top = 30.dp, right = padding)

        // "--" until the store's price arrives.
        text = context.getString(R.string.btn_price, "--")
        setTextColor(Color.WHITE)

        setTextSize(18f)
    }

    val descriptionText = textView {
        setMargins(left = padding, top = 30.dp, right = padding)

        setText(R.string.btn_description)
        setTextColor(getColor(R.color.text_gray))
        setTextSize(16f)
        setFontWeight(400)
    }


    val continueButton = textView(ViewGroup.LayoutParams.MATCH_PARENT, 52.dp) {
        setMargins(left = padding, top = 30.dp, right = padding)

        setText(R.string.cover_btn_continue)
        setTextColor(Color.BLACK)
        setTextSize(16f)
        gravity = Gravity.CENTER
        setFontWeight(600)
        roundBackground(26.sp, color = Color.WHITE)
    }

    val privacyText = textView {
        setMargins(left = 42.dp, top = 32.dp, bottom = 8.dp)
        setText(R.string.btn_privacy_policy)
        textSize = 11f
        setTextColor(getColor(R.color.text_link))
        paint.flags = Paint.UNDERLINE_TEXT_FLAG

        setDebouncedClickListener {
            PrivacyActivity.launch(context, 1)
        }
    }

    val termsText = textView {
        setMargins(right = 42.dp)
        setText(R.string.btn_terms_of_use)
        textSize = 11f
        setTextColor(getColor(R.color.text_link))
        paint.flags = Paint.UNDERLINE_TEXT_FLAG

        setDebouncedClickListener {
            PrivacyActivity.launch(context, 0)
        }
    }

    /**
     * This is the same instance as continueButton.
     */
    val btnContinue get() = continueButton

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        closeButton.placeView(closeButton.marginLeft, closeButton.marginTop, Gravity.START)

        // The text column is placed so that it ends at the bottom edge.
        val column = sequenceOf(titleText, priceText, descriptionText, continueButton, privacyText)
        // For an 800px-tall view whose column children total 500px with margins, offset starts at
        // 300. If the column is taller than the view, offset goes negative and the top of the
        // column starts above the visible area.
        var offset = b - t - column.sumOf { it.heightWithMargins }

        column.forEach { child ->
            child.placeView(child.marginLeft, offset + child.marginTop, Gravity.START)
            offset += child.heightWithMargins
        }

        // This reads privacyText.top, which the loop above has just set, so it must stay after the
        // loop.
        termsText.placeView(termsText.marginRight, privacyText.top, Gravity.END)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach { child ->
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }


    /**
     * This uses the same btn_price format as the placeholder, so only the price part of the label
     * changes.
     */
    fun setPrice(price: String) {
        priceText.text = context.getString(R.string.btn_price, price)
    }


}
