package views

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import kotlin.math.roundToInt

/**
 * Lays this measured view out in its parent: x is the offset from the edge the horizontal gravity
 * names (start, end or centre), y the top; a vertical centre gravity centres it on the parent.
 */
fun View.place(x: Int = 0, y: Int = 0, gravity: Int = Gravity.START) {
    val w = measuredWidth
    val h = measuredHeight
    val parent = parent as? View
    val parentWidth = parent?.width ?: 0
    val parentHeight = parent?.height ?: 0
    val absolute = Gravity.getAbsoluteGravity(gravity, parent?.layoutDirection ?: layoutDirection)
    val left = when (absolute and Gravity.HORIZONTAL_GRAVITY_MASK) {
        Gravity.RIGHT -> parentWidth - w - x
        Gravity.CENTER_HORIZONTAL -> (parentWidth - w) / 2 + x
        else -> x
    }
    val top = if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.CENTER_VERTICAL) {
        (parentHeight - h) / 2 + y
    } else {
        y
    }
    layout(left, top, left + w, top + h)
}

/** Places this view so that its bottom margin ends at [bottom]; x and gravity as in [place]. */
fun View.placeAbove(x: Int, bottom: Int, gravity: Int) {
    val bottomMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    place(x, bottom - bottomMargin - measuredHeight, gravity)
}

/** Gravity is taken against the child's own parent, whatever the receiver is. */
fun ViewGroup.layoutChild(x: Int, y: Int, gravity: Int, child: View) = child.place(x, y, gravity)

/** Stacks the children top-down at their start margins, each below the previous one. */
fun ViewGroup.layoutVertically() {
    var y = 0
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        val lp = child.layoutParams as? ViewGroup.MarginLayoutParams
        child.place(lp?.leftMargin ?: 0, y + (lp?.topMargin ?: 0))
        y = child.bottom + (lp?.bottomMargin ?: 0)
    }
}

/**
 * When the views with their margins are taller than [height], the first image among them gives
 * up the overflow: it is measured again shorter (and narrower in proportion when [keepAspect]).
 */
fun Sequence<View>.fitHeight(height: Int, keepAspect: Boolean) {
    val overflow = sumOf { it.measuredHeightWithMargins } - height
    if (overflow <= 0) return
    val view = firstOrNull { it is android.widget.ImageView } ?: return
    val h = (view.measuredHeight - overflow).coerceAtLeast(0)
    val w = if (keepAspect && view.measuredHeight > 0) {
        (view.measuredWidth * h.toFloat() / view.measuredHeight).roundToInt()
    } else {
        view.measuredWidth
    }
    view.measure(
        View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY),
    )
}

val View.centerY: Int get() = top + measuredHeight / 2

val View.halfHeight: Int get() = measuredHeight / 2

val View.bottomEdge: Int get() = bottom

val View.rightEdge: Int get() = right

private val View.marginParams: ViewGroup.MarginLayoutParams?
    get() = layoutParams as? ViewGroup.MarginLayoutParams

val View.measuredHeightWithMargins: Int
    get() = measuredHeight + (marginParams?.let { it.topMargin + it.bottomMargin } ?: 0)

val View.measuredWidthWithMargins: Int
    get() = measuredWidth + horizontalMargins()

fun View.horizontalMargins(): Int = marginParams?.let { it.leftMargin + it.rightMargin } ?: 0

/**
 * Sets the given margins and keeps the others; a view without margin params gets them first.
 */
fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
    start: Int? = null,
    end: Int? = null,
) {
    val lp = when (val current = layoutParams) {
        null -> ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        is ViewGroup.MarginLayoutParams -> current
        else -> ViewGroup.MarginLayoutParams(current)
    }
    left?.let { lp.leftMargin = it }
    top?.let { lp.topMargin = it }
    right?.let { lp.rightMargin = it }
    bottom?.let { lp.bottomMargin = it }
    start?.let { lp.marginStart = it }
    end?.let { lp.marginEnd = it }
    layoutParams = lp
}

/**
 * BottomMenu's selected-tab spacing: [horizontal] on both sides and [top] above; the reset value -1
 * leaves (almost) no margin, so the tab keeps the size it was built with.
 */
fun View.layoutParams(horizontal: Int, top: Int) = setMargins(left = horizontal, top = top, right = horizontal)

/** View-first static forms of the margin and text helpers. */
object MarginUtils {
    @JvmStatic fun setMargins(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) =
        view.setMargins(left, top, right, bottom)

    @JvmStatic fun setFontWeight(v: android.widget.TextView, w: Int) = v.setFontWeight(w)

    @JvmStatic fun applyTextStyle(v: android.widget.TextView, sizeSp: Float, color: Int, weight: Int) =
        v.setTextStyle(sizeSp, color, weight)

    /** The same padding on both sides horizontally and on top and bottom. */
    @JvmStatic fun setPadding(v: View, horizontal: Int, vertical: Int) = v.setPadding(horizontal, vertical, horizontal, vertical)

    @JvmStatic fun setGradient(v: android.widget.TextView, colors: IntArray, stops: FloatArray?) = v.setTextGradient(colors, stops)
}
