/*
 * Shows a song's cover with a title line and a subtitle line under it. The cover starts as a
 * rounded placeholder drawable, 106dp square. onMeasure adds up the heights of the three children,
 * including their margins. The children are then placed by ResourceUtils.layoutVertically. Both
 * text lines are 106dp wide, single-line and ellipsized, so the height stays fixed.
 */
package com.cydetro.ralnerix.ui.myvoice.match.singtest.result.song

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import views.dp
import com.cydetro.ralnerix.R
import views.DimensionUtils
import views.MarginUtils
import views.ResourceUtils
import views.ViewBuilder

class SongsCoverView(context: Context) : ViewGroup(context) {
	val coverImage: AppCompatImageView
	val titleView: AppCompatTextView
	val subtitleView: AppCompatTextView

	init {
		val coverSize = DimensionUtils.dpToPx(106)
		coverImage = ViewBuilder.imageView(this, coverSize, coverSize, PlaceholderImageInit)
		titleView = ViewBuilder.textView(this, coverSize, 0, TitleTextInit)
		subtitleView = ViewBuilder.textView(this, coverSize, 0, SubtitleTextInit)
	}

	override fun onMeasure(
		widthMeasureSpec: Int,
		heightMeasureSpec: Int,
	) {
		measureChildren(widthMeasureSpec, heightMeasureSpec)

		// The sum includes each child's margins: 8dp above the title and 4dp above the subtitle,
		// plus the two text heights and 106dp for the cover.
		val childHeight = this.children.sumOf { ResourceUtils.measuredHeightWithMargins(it) }

		// The width comes from the cover only, so the text lines never widen the view past the
		// cover.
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
		ResourceUtils.layoutVertically(this)
	}

	private object PlaceholderImageInit : (ImageView) -> Unit {
		override fun invoke(view: ImageView) {
			// This drawable shows until code outside the view puts a real image on coverImage.
			view.setImageResource(R.drawable.bg_round_8dp_transient)
		}
	}

	private object TitleTextInit : (TextView) -> Unit {
		override fun invoke(view: TextView) {
			MarginUtils.setMargins(view, 0, dp(8), 0, 0)
			view.setTextColor(Color.WHITE)
			view.textSize = 12f
			MarginUtils.setFontWeight(view, 400)
			view.maxLines = 1
			view.ellipsize = TextUtils.TruncateAt.END
		}
	}

	private object SubtitleTextInit : (TextView) -> Unit {
		override fun invoke(view: TextView) {
			MarginUtils.setMargins(view, 0, dp(4), 0, 0)
			// The subtitle takes a color resource instead of white, which sets it apart from the
			// white title.
			view.setTextColor(ResourceUtils.getColor(view, R.color.color_cccccc_cccccc))
			view.textSize = 12f
			MarginUtils.setFontWeight(view, 400)
			view.maxLines = 1
			view.ellipsize = TextUtils.TruncateAt.END
		}
	}

}
