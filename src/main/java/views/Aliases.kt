/*
 * Gives the shared view helpers the other names the layout code calls them by; each alias is one
 * forwarding call and returns what its target returns. Pixel names go to dp (rounded) or dpF
 * (unrounded), margin names to setMargins, click names to onClick, size names to the
 * measured-with-margins properties and position names to place or layoutChild. No alias keeps
 * state of its own, so any state, such as the click debounce time, lives in the target.
 */
package views

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

// The names the layouts call, each the canonical helper beside it under another name.
val Number.dp2Px: Int get() = dp
/**
 * Rounds like dp: at density 2.0, 1.3 dp gives 2.6, which rounds to 3 px; at density 1.0, 0.5 dp
 * gives 1 px because halves round up.
 */
val Number.toPx: Int get() = dp
fun dpToPx(value: Number): Int = dp(value)
/**
 * Pinned to another JVM name because this extension and the top-level dpToPx(value: Number) would
 * otherwise both compile to the same static dpToPx(Number) method of this file's class.
 */
@JvmName("dpToPxOf") fun Number.dpToPx(): Int = dp
fun dpx(value: Number): Int = dp(value)
/**
 * Float forms skip rounding: 1.3 dp at density 2.0 stays 2.6f, which suits radii and strokes.
 */
val Number.dpFloat: Float get() = dpF
fun dpFloat(value: Number): Float = dpF(value)
val Number.dpf: Float get() = dpF
fun dpToPxFloat(value: Number): Float = dpF(value)
val Number.dp2PxF: Float get() = dpF
val Number.toPxF: Float get() = dpF

/**
 * A null side keeps its current margin; a view without margin params gets new ones, copying width
 * and height from any plain params it had.
 */
fun View.margin(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null, start: Int? = null, end: Int? = null) = setMargins(left, top, right, bottom, start, end)
fun View.margins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null, start: Int? = null, end: Int? = null) = setMargins(left, top, right, bottom, start, end)
fun View.updateMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null, start: Int? = null, end: Int? = null) = setMargins(left, top, right, bottom, start, end)
fun View.layoutMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null, start: Int? = null, end: Int? = null) = setMargins(left, top, right, bottom, start, end)
fun View.addMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null, start: Int? = null, end: Int? = null) = setMargins(left, top, right, bottom, start, end)
fun View.withMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null, start: Int? = null, end: Int? = null) = setMargins(left, top, right, bottom, start, end)

fun View.color(id: Int): Int = colorOf(id)
fun View.getColor(id: Int): Int = colorOf(id)
fun View.getColorCompat(id: Int): Int = colorOf(id)
fun View.getColorInt(id: Int): Int = colorOf(id)
fun View.getResColor(id: Int): Int = colorOf(id)
fun View.string(id: Int): String = stringOf(id)
fun View.getString(id: Int): String = stringOf(id)

/**
 * Every click alias goes through onClick: taps within 500 ms of the last accepted one are dropped,
 * and binding again replaces the listener with a fresh clock.
 */
fun View.bindClick(listener: (View) -> Unit) = onClick(listener)
fun View.bind(listener: (View) -> Unit) = onClick(listener)
fun View.click(listener: (View) -> Unit) = onClick(listener)
fun View.clicks(listener: (View) -> Unit) = onClick(listener)
fun View.bindClickListener(listener: (View) -> Unit) = onClick(listener)
fun View.setDebouncedClickListener(listener: (View) -> Unit) = onClick(listener)
/**
 * Both give clickEffect's default borderless ripple, replacing the current background.
 */
fun View.addClickEffect() = clickEffect()
fun View.applyClickEffect() = clickEffect()
/**
 * Insets of the chosen sides are added to the padding the view had when this was called, so
 * repeated inset dispatches do not stack.
 */
fun View.setBorders(left: Boolean = false, top: Boolean = false, right: Boolean = false, bottom: Boolean = false) = applyInsets(left, top, right, bottom)
fun View.allClickableFalse(left: Boolean = false, top: Boolean = false, right: Boolean = false, bottom: Boolean = false) = applyInsets(left, top, right, bottom)
fun View.resizeWithin(left: Boolean = false, top: Boolean = false, right: Boolean = false, bottom: Boolean = false) = applyInsets(left, top, right, bottom)

fun TextView.fontWeight(weight: Int) = setFontWeight(weight)
fun TextView.setTextWeight(weight: Int) = setFontWeight(weight)
fun TextView.font_weight(weight: Int) = setFontWeight(weight)
fun TextView.setShaderLinearGradient(colors: IntArray, positions: FloatArray? = null) = setTextGradient(colors, positions)
fun EditText.applyTextDefaults() = inputDefaults()
fun EditText.initInput() = inputDefaults()
/**
 * corners takes radius first and setBackgroundSolid colour first; both give a fill with no stroke.
 */
fun View.corners(radius: Float, color: Int) = roundBackground(radius, color)
fun View.setBackgroundSolid(color: Int, radius: Float) = roundBackground(color, radius)
fun View.setRoundBackground(radius: Float, color: Int? = null, strokeWidth: Int = 0, strokeColor: Int? = null) = roundBackground(radius, color, strokeWidth, strokeColor)
fun View.cornerLayer(radius: Float, backgroundColor: Int? = null) = roundBackground(radius, backgroundColor)
fun View.roundDrawable(radius: Float, strokeWidth: Int, backgroundColor: Int, strokeColor: Int) = roundedBackground(radius, strokeWidth, backgroundColor, strokeColor)
fun View.setGradientBackground(radius: Float, colors: IntArray) = gradientBackground(radius, colors)
fun View.applyGradient(radius: Float, colors: IntArray, orientation: android.graphics.drawable.GradientDrawable.Orientation) = gradientBackground(radius, colors, orientation)
/**
 * Returns a new ripple around the receiver without setting it on any view; the caller must assign
 * it.
 */
fun Drawable.roundSolid(context: Context, radius: Float) = withRipple(this, context, radius)
fun stateBackground(normalDrawable: Drawable, selectedDrawable: Drawable) = stateDrawable(normalDrawable, selectedDrawable)
typealias TextItem = SingleViewAdapter
typealias AnimatedChild = SingleViewAdapter
typealias ViewAdapter = SingleViewAdapter
fun TextView.setGradient(colors: IntArray, positions: FloatArray? = null) = setTextGradient(colors, positions)

/**
 * Only meaningful after measure: 100 px with margins 8 and 12 gives 120; a view without margin
 * params counts no margins.
 */
val View.heightWithMargins: Int get() = measuredHeightWithMargins
val View.viewHeight: Int get() = measuredHeightWithMargins
val View.occupiedHeight: Int get() = measuredHeightWithMargins
val View.verticalSpace: Int get() = measuredHeightWithMargins
fun View.marginHeight(): Int = measuredHeightWithMargins
fun View.getMarginHeight(): Int = measuredHeightWithMargins
fun View.heightOf(): Int = measuredHeightWithMargins
fun View.measuredHeightOf(): Int = measuredHeightWithMargins
val View.widthWithMargins: Int get() = measuredWidthWithMargins
val View.horizontalSpace: Int get() = measuredWidthWithMargins
val View.occupiedWidth: Int get() = measuredWidthWithMargins
fun View.occupiedWidth(): Int = measuredWidthWithMargins
fun View.widthOf(): Int = measuredWidthWithMargins
val View.viewWidth: Int get() = measuredWidthWithMargins
fun View.measuredWidthWithMargins(): Int = measuredWidthWithMargins
fun View.measuredHeightWithMargins(): Int = measuredHeightWithMargins
val View.halfMeasuredHeight: Int get() = halfHeight
/**
 * Only measures again: content of 520 px against a height of 480 overflows by 40, so a 200x300
 * image becomes 173x260 with keepAspect (200*260/300 rounded); positions are left unchanged.
 */
fun Sequence<View>.arrangeVertically(height: Int, keepAspect: Boolean) = fitHeight(height, keepAspect)

/**
 * With a parent 400 px wide, a 100 px view and END in a left-to-right layout, x 16 gives left 284;
 * START in a right-to-left layout also measures x from the right.
 */
fun View.layout(x: Int, y: Int, gravity: Int) = place(x, y, gravity)
fun View.layoutAt(x: Int = 0, y: Int = 0, gravity: Int = Gravity.START) = place(x, y, gravity)
fun View.relayout(x: Int = 0, y: Int = 0, gravity: Int = Gravity.START) = place(x, y, gravity)
fun View.placeWithGravity(x: Int = 0, y: Int = 0, gravity: Int = Gravity.START) = place(x, y, gravity)
fun View.setFrame(x: Int = 0, y: Int = 0, gravity: Int = Gravity.START) = place(x, y, gravity)
fun View.setPosition(x: Int = 0, y: Int = 0, gravity: Int = Gravity.START) = place(x, y, gravity)
fun View.moveTo(x: Int = 0, y: Int = 0, gravity: Int = Gravity.START) = place(x, y, gravity)
fun View.placeAt(x: Int = 0, y: Int = 0, gravity: Int = Gravity.START) = place(x, y, gravity)
fun View.placeViewAt(x: Int = 0, y: Int = 0, gravity: Int = Gravity.START) = place(x, y, gravity)
fun View.placeView(x: Int = 0, y: Int = 0, gravity: Int = Gravity.START) = place(x, y, gravity)
/**
 * left and top become place's x and y offsets; layout params are untouched and the view is laid
 * out at once.
 */
fun View.applyMargins(left: Int = 0, top: Int = 0, originGravity: Int = Gravity.START) = place(left, top, originGravity)
/**
 * The receiver is unused: the child is placed against its own parent's size.
 */
fun ViewGroup.layoutAt(x: Int, y: Int, gravity: Int, child: View) = layoutChild(x, y, gravity, child)
fun ViewGroup.placeView(x: Int, y: Int, gravity: Int, child: View) = layoutChild(x, y, gravity, child)
fun ViewGroup.layoutViewAtPosition(x: Int, y: Int, gravity: Int, child: View) = layoutChild(x, y, gravity, child)
fun ViewGroup.layoutWithinParent(x: Int, y: Int, gravity: Int, child: View) = layoutChild(x, y, gravity, child)

fun ViewGroup.addTextView(width: Int = WRAP_CONTENT, height: Int = WRAP_CONTENT, attach: Boolean = true, block: AppCompatTextView.() -> Unit = {}) = textView(width, height, attach, block)
fun ViewGroup.addRecyclerView(width: Int = MATCH_PARENT, height: Int = MATCH_PARENT, attach: Boolean = true, block: RecyclerView.() -> Unit = {}) = recyclerView(width, height, attach, block)

object LayoutUtils {
    @JvmStatic fun layoutAt(x: Int, y: Int, gravity: Int, child: View) = child.place(x, y, gravity)
    @JvmStatic fun heightWithMargins(v: View): Int = v.measuredHeightWithMargins
}
