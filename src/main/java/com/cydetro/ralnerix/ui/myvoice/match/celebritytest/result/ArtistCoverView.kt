/*
 * Builds a fixed-width cover tile with a cropped, rounded cover image and a bold title stacked
 * below it. Both children are created in init through styler objects that set their margins and
 * appearance. onMeasure sizes the view from the image width and the summed child heights, and
 * onLayout stacks the children top to bottom using each one's top margin. The two children are
 * public, so callers can fill in the image and the title text.
 */
package com.cydetro.ralnerix.ui.myvoice.match.celebritytest.result

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.google.android.material.imageview.ShapeableImageView
import image.ImageBinder
import views.dp
import views.dpf
import views.getColorCompat
import views.layoutChild
import views.margin
import views.measuredHeightWithMargins
import views.measuredWidthWithMargins
import views.setFontWeight
import views.shapeableImageView
import views.textView

class ArtistCoverView(context: Context) : ViewGroup(context) {

    val coverImage: ShapeableImageView
    val titleView: AppCompatTextView

    init {
        coverImage = shapeableImageView(width = coverSize,
            height = coverSize,
            block = CoverImageStyler
        )

        titleView = textView(block = CoverTitleStyler
        )
    }

    /**
     * Width comes from the cover alone, so a wider title does not widen the view. Height is the
     * cover plus the title, each counted with its margins. With the 16dp top margin and the 112dp
     * cover, the image adds 128dp before the title's height is added.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in children) {
            measureChildWithMargins(i, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        val selfWidth = coverImage.measuredWidthWithMargins()
        var selfHeight = coverImage.measuredHeightWithMargins()

        selfHeight += titleView.measuredHeightWithMargins()
        setMeasuredDimension(
            resolveSize(selfWidth, widthMeasureSpec),
            resolveSize(selfHeight, heightMeasureSpec),
        )
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        var childTop = 0

        coverImage.apply {
            layoutChild(
                0,
                childTop + ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0),
                1,
                coverImage
            )
            // Carries the cover's bottom edge forward so the title starts below it. If the cover
            // spans 16dp to 128dp, adding the title's 12dp top margin puts the title's top at
            // 140dp.
            childTop = this.bottom
        }

        titleView.apply {
            layoutChild(
                0,
                childTop + ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0),
                1,
                titleView
            )
        }
    }

    companion object {
        val coverSize = 112.dp

        private object CoverImageStyler : Function1<ShapeableImageView, Unit> {
            override fun invoke(view: ShapeableImageView) {
                view.margin(
                    top = 16.dp,
                )
                view.setScaleType(ImageView.ScaleType.CENTER_CROP)
                // 56dp is exactly half of the 112dp coverSize, the largest corner radius the
                // square cover can take.
                ImageBinder.setCornerRadius(view, 56.dpf)
            }
        }

        private object CoverTitleStyler : Function1<TextView, Unit> {
            override fun invoke(view: TextView) {
                //题目
                view.margin(
                    top = 12.dp,
                )
                view.setTextColor(view.getColorCompat(2131099695))
                view.setTextSize(32.0f)
                view.setFontWeight(700)
            }
        }
    }
}
