/*
 * Lays out a white card of fixed 344dp width as a custom ViewGroup. A full-width background image
 * sits on top, with a badge and a caption near its end side. Below the image, a title and subtitle
 * sit on the left, and a cover thumbnail, a thin black divider and gradient text sit on the right.
 * Each child is built by a views helper, and a style object sets that child's margins, text and
 * look. onMeasure measures the fixed-size children first so that their width is reserved when the
 * title and subtitle are measured. onLayout then places the right-hand group from the end edge
 * inward.
 */
package com.cydetro.ralnerix.ui.generate

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import views.RoundRectOutlineProvider
import views.placeAbove
import views.dp
import views.dpFloat
import views.heightOf
import views.imageView
import views.placeView
import views.setFontWeight
import views.setGradient
import views.setMargins
import views.setTextStyle
import views.textView
import views.view
import views.setPosition
import views.updateMargins
import views.widthOf

internal class VideoCardBitmapFactory(context: Context) : ViewGroup(context) {
    /**
     * Sizes of -1 and -2 are the values of Android's MATCH_PARENT and WRAP_CONTENT.
     */
    internal val backgroundImage = imageView(-1, -1, block = BackgroundImageStyle)
    private val badgeText = textView(-2, 26.dp, block = CenteredTextStyle)
    internal val titleText = textView(-1, -2, block = TitleLineStyle)
    internal val subtitleText = textView(-1, -2, block = SubtitleLineStyle)
    private val thumbnailImage = imageView(34.dp, 34.dp, block = CoverImageStyle)
    private val divider = view(1.dp, 32.dp, true, DividerStyle)
    private val gradientText = textView(40.dp, -2, block = GradientTextStyle)
    private val captionText = textView(40.dp, 26.dp, block = CaptionTextStyle)

    object BackgroundImageStyle : (ImageView) -> Unit {
        override fun invoke(image: ImageView) {
            image.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    object CenteredTextStyle : (TextView) -> Unit {
        override fun invoke(text: TextView) {
            // onLayout reads this right margin as the badge's inset from the card's end edge.
            text.updateMargins(right = 10.dp)
            text.gravity = Gravity.CENTER
            text.setText(2131886112)
            text.setTextStyle(12f, 2131099722, 400)
        }
    }

    object TitleLineStyle : (TextView) -> Unit {
        override fun invoke(text: TextView) {
            // onLayout reads these margins as the title's left inset and its gap below the
            // background image.
            text.updateMargins(left = 10.dp, top = 10.dp)
            text.setTextStyle(16f, 2131099693, 700)
            // A single line with an end ellipsis keeps a long title inside the width left over
            // after the right-hand group.
            text.maxLines = 1
            text.ellipsize = TextUtils.TruncateAt.END
        }
    }

    object SubtitleLineStyle : (TextView) -> Unit {
        override fun invoke(text: TextView) {
            text.updateMargins(left = 10.dp, bottom = 8.dp)
            text.setTextStyle(12f, 2131099693, 400)
            text.maxLines = 1
            text.ellipsize = TextUtils.TruncateAt.END
        }
    }

    object CoverImageStyle : (ImageView) -> Unit {
        override fun invoke(image: ImageView) {
            image.apply {
                // Only the 14dp top margin is read by onLayout, as the thumbnail's gap below the
                // background image.
                setMargins(0.dp, 14.dp, 8.dp, 14.dp)
                setImageResource(2131230913)
                scaleType = ImageView.ScaleType.CENTER_CROP
                outlineProvider = RoundRectOutlineProvider(6.dpFloat)
                clipToOutline = true
            }
        }
    }

    object DividerStyle : (View) -> Unit {
        override fun invoke(divider: View) {
            // The 15dp top margin puts this 32dp-tall divider 15dp under the background image.
            divider.setMargins(0.dp, 15.dp, 8.dp, 15.dp)
            divider.background = ColorDrawable(Color.BLACK)
        }
    }

    object GradientTextStyle : (TextView) -> Unit {
        override fun invoke(text: TextView) {
            text.updateMargins(top = 10.dp, right = 10.dp)
            // Paints the text with a gradient between two fixed colors instead of a single text
            // color.
            text.setGradient(intArrayOf(Color.parseColor("#63C5FF"), Color.parseColor("#87FFF0")), null)
            text.textSize = 20f
            text.setFontWeight(700)
            text.setText(2131886115)
        }
    }

    object CaptionTextStyle : (TextView) -> Unit {
        override fun invoke(text: TextView) {
            // onLayout uses the right margin as the caption's inset from the end edge.
            text.updateMargins(right = 10.dp, bottom = 6.dp)
            text.setTextStyle(10f, 2131099693, 400)
            text.gravity = Gravity.CENTER
            text.setText(2131886202)
        }
    }

    init {
        // These params ask the parent for a 344dp width and a wrap-content height.
        layoutParams = MarginLayoutParams(344.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
        background = ColorDrawable(Color.WHITE)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(backgroundImage, widthMeasureSpec, widthMeasureSpec)
        measureChild(badgeText, widthMeasureSpec, heightMeasureSpec)
        measureChild(gradientText, widthMeasureSpec, heightMeasureSpec)
        measureChild(captionText, widthMeasureSpec, heightMeasureSpec)
        measureChild(divider, widthMeasureSpec, heightMeasureSpec)
        measureChild(thumbnailImage, widthMeasureSpec, heightMeasureSpec)
        // The summed widths are passed as width already used, so the title and subtitle get only
        // the rest. For example, the view widths alone reserve 34 + 1 + 40 = 75dp.
        // measureChildWithMargins then also subtracts each text's own margins.
        val thumbnailTotalWidth = listOf(thumbnailImage, divider, gradientText).sumOf { it.widthOf() }
        measureChildWithMargins(titleText, widthMeasureSpec, thumbnailTotalWidth, heightMeasureSpec, 0)
        measureChildWithMargins(subtitleText, widthMeasureSpec, thumbnailTotalWidth, heightMeasureSpec, 0)
        // The height is the background image's height plus the thumbnail's, as reported by
        // heightOf, resolved against the parent's height spec.
        setMeasuredDimension(
            widthMeasureSpec,
            resolveSize(backgroundImage.heightOf() + thumbnailImage.heightOf(), heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        backgroundImage.setPosition(0, 0)
        // The badge is placed against the background image's bottom edge on the end side, inset by
        // its right margin.
        badgeText.placeAbove(badgeText.marginRight, backgroundImage.bottom, Gravity.END)

        // The subtitle's top is taken from titleText.bottom, so the title must be placed first.
        titleText.placeView(titleText.marginLeft, backgroundImage.bottom + titleText.marginTop, Gravity.START)
        subtitleText.placeView(subtitleText.marginLeft, titleText.bottom + subtitleText.marginTop, Gravity.START)

        gradientText.placeView(gradientText.marginRight, backgroundImage.bottom + gradientText.marginTop, Gravity.END)
        // bottom - top is the card's own height, so the caption is placed against the card's
        // bottom edge.
        captionText.placeAbove(captionText.marginRight, bottom - top, Gravity.END)

        // The divider's x comes from gradientText.left and the thumbnail's x from divider.left.
        // The two views must therefore be placed in this order, after the gradient text, each
        // ending where the next one begins.
        divider.placeView(gradientText.left - divider.widthOf(), backgroundImage.bottom + divider.marginTop, Gravity.START)
        thumbnailImage.placeView(divider.left - thumbnailImage.widthOf(), backgroundImage.bottom + thumbnailImage.marginTop, Gravity.START)
    }

    companion object
}
