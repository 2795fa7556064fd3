/*
 * Rounded card row with an icon and, to its right, a title above a subtitle, used as a clickable
 * source choice. Callers set the icon and texts through the public views. The init block sets the
 * card's MATCH_PARENT width, its margins and its background. onMeasure sizes the card from the two
 * stacked texts only. onLayout centers the icon vertically within that height and places the texts
 * after it.
 */
package com.cydetro.ralnerix.ui.separation.select

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import views.colorOf
import views.dp
import views.dpFloat
import views.heightWithMargins
import views.imageView
import views.layoutChild
import views.roundBackground
import views.setFontWeight
import views.textView
import views.updateMargins
import views.widthWithMargins

class SourceItemView(context: Context) : ViewGroup(context) {

    val iconView = imageView(block = IconStyle)

    val titleView = textView(block = TitleStyle)

    val subtitleView = textView(block = SubtitleStyle)

    init {
        // MarginLayoutParams are set first so the margins below have params to hold them; the
        // parent reads them through measureChildWithMargins and marginLeft/marginTop.
        setLayoutParams(
            MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
        updateMargins(16.dp, 16.dp, 16.dp, 0)
        roundBackground(
            radius = 16.dpFloat,
            color = colorOf(2131099683),
            strokeWidth = 0
        )
    }

    private object IconStyle : (ImageView) -> Unit {
        override fun invoke(view: ImageView) {
            view.updateMargins(
                left = 24.dp,
                right = 16.dp
            )
        }
    }

    private object TitleStyle : (TextView) -> Unit {
        override fun invoke(view: TextView) {
            view.updateMargins(top = 18.dp)
            view.textSize = 14f
            view.setTextColor(Color.WHITE)
        }
    }

    private object SubtitleStyle : (TextView) -> Unit {
        override fun invoke(view: TextView) {
            view.updateMargins(
                top = 6.dp,
                right = 16.dp,
                bottom = 18.dp
            )
            view.textSize = 12f
            view.setTextColor(view.colorOf(2131100505))
            view.setFontWeight(400)
        }
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // Icon is vertically centered, texts are stacked to its right
        layoutChild(
            iconView.marginLeft,
            (bottom - top - iconView.heightWithMargins) / 2,
            Gravity.START,
            iconView
        )
        // Both texts start at the icon's width with margins plus their own left margin. The
        // subtitle is placed from the title's bottom, so the title must be laid out first.
        layoutChild(
            iconView.widthWithMargins + titleView.marginLeft,
            titleView.marginTop,
            Gravity.START,
            titleView
        )
        layoutChild(
            iconView.widthWithMargins + subtitleView.marginLeft,
            titleView.bottom + subtitleView.marginTop,
            Gravity.START,
            subtitleView
        )
    }

    override fun onMeasure(
        widthSpec: Int,
        heightSpec: Int
    ) {
        measureChild(iconView, widthSpec, heightSpec)
        // Passing the icon's width with margins as widthUsed narrows the width offered to each
        // text, so long text wraps instead of running over the icon.
        measureChildWithMargins(titleView, widthSpec, iconView.widthWithMargins, heightSpec, 0)
        measureChildWithMargins(subtitleView, widthSpec, iconView.widthWithMargins, heightSpec, 0)
        // Height counts the two texts with their margins but not the icon, and resolveSize then
        // applies the parent's spec. Example: a 20 dp title with its 18 dp top margin gives 38 dp,
        // and a 16 dp subtitle with 6 dp and 18 dp margins gives 40 dp. The 78 dp total is kept
        // under AT_MOST 200 dp but replaced by the given size under EXACTLY.
        setMeasuredDimension(widthSpec, resolveSize(titleView.heightWithMargins + subtitleView.heightWithMargins, heightSpec))
    }

}
