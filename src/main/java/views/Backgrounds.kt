/*
 * Builds rounded, gradient, ripple and state drawables; the View extensions set the drawable as
 * the background, replacing any earlier one, and also return it for further changes, while
 * withRipple and stateDrawable only return theirs.
 */
package views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import com.google.android.material.imageview.ShapeableImageView

/** Rounded background: solid fill when [color] is given, stroke when [strokeWidth] > 0. */
fun View.roundBackground(radius: Float, color: Int? = null, strokeWidth: Int = 0, strokeColor: Int? = null): GradientDrawable {
    val d = GradientDrawable()
    d.cornerRadius = radius
    color?.let { d.setColor(it) }
    // A null strokeColor becomes 0, a fully transparent colour, and no stroke is drawn unless
    // strokeWidth is above 0.
    if (strokeWidth > 0) d.setStroke(strokeWidth, strokeColor ?: 0)
    background = d
    return d
}

/**
 * Colour-first overload; it swaps the arguments into the radius-first form.
 */
fun View.roundBackground(color: Int, radius: Float): GradientDrawable = roundBackground(radius, color)

/** Rounded stroke background; set on the view and returned. */
fun View.roundedBackground(
    radius: Float,
    strokeWidth: Int = dp(1),
    backgroundColor: Int = 0,
    strokeColor: Int = 0,
): GradientDrawable = roundBackground(radius, backgroundColor, strokeWidth, strokeColor)

fun View.gradientBackground(
    radius: Float,
    colors: IntArray,
    orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT,
): GradientDrawable {
    val d = GradientDrawable(orientation, colors)
    d.cornerRadius = radius
    background = d
    return d
}

/** Press ripple of the theme's highlight colour over [content], clipped to a rounded shape. */
fun withRipple(content: Drawable, context: Context, r: Float): RippleDrawable {
    val tv = TypedValue()
    // resolveAttribute fills tv from the theme; tv.data is then used as the ripple colour.
    context.theme.resolveAttribute(android.R.attr.colorControlHighlight, tv, true)
    val mask = GradientDrawable().apply {
        cornerRadius = r
        // The mask only bounds the ripple to the rounded shape, so its colour just needs to be
        // opaque.
        setColor(-1)
    }
    return RippleDrawable(ColorStateList.valueOf(tv.data), content, mask)
}

fun stateDrawable(normal: Drawable, selected: Drawable): StateListDrawable = StateListDrawable().apply {
    // StateListDrawable picks the first matching entry and the empty set matches everything, so
    // selected must come first.
    addState(intArrayOf(android.R.attr.state_selected), selected)
    addState(intArrayOf(), normal)
}

/** View-first forms used by the shared builders. */
object CoverStyler {
    @JvmStatic fun setGradientBackground(v: View, radius: Float, colors: IntArray) {
        v.gradientBackground(radius, colors)
    }

    @JvmStatic fun styleView(v: View) = v.clickEffect()
}

fun ShapeableImageView.roundCorners(radius: Float) {
    // Sets one size for all four corners, keeping the rest of the shape model.
    shapeAppearanceModel = shapeAppearanceModel.withCornerSize(radius)
}

class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // The view clips to this outline only when clipToOutline is set.
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
