package app.ui.builders

import views.DimensionUtils
import views.ViewBuilder
import views.recyclerView
import util.AppConstants

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

fun ViewGroup.addImageView(imageRes: Int): AppCompatImageView {
    return ViewBuilder.imageView(this, DimensionUtils.dp(44), DimensionUtils.dp(44), ImageViewSetup(imageRes))
}

/**
 * spacing is both the height passed to ViewBuilder and the value IconTextSetup halves.
 */
fun ViewGroup.addIconText(textRes: Int, drawableRes: Int = 0, spacing: Int = DimensionUtils.dp(44), animate: Boolean = true): AppCompatTextView {
    return ViewBuilder.textViewWithFlag(this, -1, spacing, animate, IconTextSetup(textRes, drawableRes, spacing))
}

fun TextView.setDisabledOverlay(enabled: Boolean) {
    isEnabled = enabled
    // 0xB2 alpha is 178/255, about 70% black, drawn over the text while disabled.
    foreground = if (enabled) null else GradientDrawable().apply { setColor(Color.parseColor("#B2000000")) }
}

fun ViewGroup.addCaptionText(textRes: Int): AppCompatTextView {
    // Compact layouts get the gradient caption with no fixed height. Others get a 44 dp-high row.
    return if (AppConstants.isCompactLayout) {
        ViewBuilder.textView(this, block = CaptionTextSetup(textRes))
    } else {
        ViewBuilder.textView(this, height = DimensionUtils.dp(44), block = CaptionRowSetup(textRes))
    }
}

fun ViewGroup.addLabelText(textRes: Int): AppCompatTextView {
    // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT.
    return ViewBuilder.textView(this, -2, DimensionUtils.dp(44), LabelTextSetup(textRes))
}

/** The grid of cover cards, filling its parent; RecyclerSetup picks the column count. */
fun ViewGroup.coverRecyclerView(adapter: RecyclerView.Adapter<*>): RecyclerView {
    // Not attached: callers put the grid into another container (e.g. a SwipeRefreshLayout).
    return recyclerView(attach = false, block = RecyclerSetup(adapter))
}
