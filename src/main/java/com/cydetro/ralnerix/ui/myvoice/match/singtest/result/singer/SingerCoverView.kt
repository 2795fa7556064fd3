/*
 * Shows a singer's cover picture with a single-line name under it, sized to fit the two. The
 * picture is 106dp square with 16dp rounded corners and center-cropped. The name is 106dp wide
 * with a 4dp top margin. onMeasure adds up the heights of the children, and onLayout puts the name
 * directly under the picture so that the result matches that total.
 */
package com.cydetro.ralnerix.ui.myvoice.match.singtest.result.singer

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.google.android.material.imageview.ShapeableImageView
import views.dp
import image.ImageBinder
import views.DimensionUtils
import views.MarginUtils
import views.ResourceUtils
import views.ViewBuilder

class SingerCoverView(context: Context) : ViewGroup(context) {
	val coverImage: ShapeableImageView
	val titleView: AppCompatTextView

	init {
		val coverSize = DimensionUtils.dpToPx(106)
		coverImage = ViewBuilder.shapeableImageView(this, coverSize, coverSize, CoverImageInit)
		titleView = ViewBuilder.textView(this, coverSize, 0, TitleTextInit)
	}

	override fun onMeasure(
		widthMeasureSpec: Int,
		heightMeasureSpec: Int,
	) {
		// Every child is measured against this view's own specs before their sizes are read below.
		measureChildren(widthMeasureSpec, heightMeasureSpec)

		var childHeight = 0
		for (child in this.children) {
			childHeight += ResourceUtils.measuredHeightWithMargins(child)
		}

		// The width comes from the picture alone, so the name is clipped or ellipsized to the
		// picture's width. resolveSize then fits both sizes to the parent's specs.
		setMeasuredDimension(
			View.resolveSize(ResourceUtils.measuredWidthWithMargins(coverImage), widthMeasureSpec),
			View.resolveSize(childHeight, heightMeasureSpec),
		)
	}

	override fun onLayout(
		changed: Boolean,
		l: Int,
		t: Int,
		r: Int,
		b: Int,
	) {
		ResourceUtils.layoutAt(coverImage, 0, 0)
		// The name's top margin is added by hand, so the gap under the picture matches the margin
		// counted in onMeasure. If the name's layout params have no margins, the gap is 0.
		ResourceUtils.placeAt(
			0,
			coverImage.bottom + ((titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0),
			1,
			titleView,
		)
	}

	private object CoverImageInit : (ShapeableImageView) -> Unit {
		override fun invoke(view: ShapeableImageView) {
			view.scaleType = ImageView.ScaleType.CENTER_CROP
			ImageBinder.setCornerRadius(view, DimensionUtils.dpToPxFloat(16))
		}
	}

	private object TitleTextInit : (TextView) -> Unit {
		override fun invoke(view: TextView) {
			MarginUtils.setMargins(view, 0, dp(4), 0, 0)
			view.setTextColor(Color.WHITE)
			view.textSize = 12f
			MarginUtils.setFontWeight(view, 400)
			view.gravity = Gravity.START
			// Keeping the name to one ellipsized line fixes its height, so a long name never makes
			// the cover taller.
			view.maxLines = 1
			view.ellipsize = TextUtils.TruncateAt.END
		}
	}

}
