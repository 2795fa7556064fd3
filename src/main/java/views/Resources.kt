package views

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun View.colorOf(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

fun View.stringOf(@StringRes id: Int, vararg args: Any): String = context.getString(id, *args)

fun View.drawableOf(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

fun View.resolveColor(@AttrRes attr: Int): Int {
    val tv = TypedValue()
    context.theme.resolveAttribute(attr, tv, true)
    return tv.data
}

fun Context.getThemeResource(@AttrRes attr: Int): Int {
    val tv = TypedValue()
    theme.resolveAttribute(attr, tv, true)
    return tv.resourceId
}

/** Menu icon that shows [selected] while the view is selected and [normal] otherwise. */
fun View.loadTintedIcon(@DrawableRes normal: Int, @DrawableRes selected: Int): Drawable =
    StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_selected), drawableOf(selected))
        addState(intArrayOf(), drawableOf(normal))
    }

/** View-first static forms, for callers that pass the view as the first argument. */
object ResourceUtils {
    @JvmStatic fun color(v: View, @ColorRes id: Int): Int = v.colorOf(id)
    @JvmStatic fun string(v: View, @StringRes id: Int): String = v.stringOf(id)
    @JvmStatic fun drawable(v: View, @DrawableRes id: Int): Drawable? = v.drawableOf(id)
    @JvmStatic fun dimension(v: View, @DimenRes id: Int): Int = v.resources.getDimensionPixelSize(id)

    @JvmStatic fun measuredHeightWithMargins(v: View): Int = v.measuredHeightWithMargins
    @JvmStatic fun measuredWidthWithMargins(v: View): Int = v.measuredWidthWithMargins

    @JvmStatic fun layoutAt(child: View, x: Int, y: Int) = child.place(x, y)
    @JvmStatic fun layoutChild(x: Int, y: Int, gravity: Int, child: View) = child.place(x, y, gravity)
    @JvmStatic fun layoutVertically(group: android.view.ViewGroup) = group.layoutVertically()

    // The names some layouts call for the members above.
    @JvmStatic fun getColor(v: View, @ColorRes id: Int): Int = v.colorOf(id)
    @JvmStatic fun getString(v: View, @StringRes id: Int): String = v.stringOf(id)
    @JvmStatic fun heightWithMargins(v: View): Int = v.measuredHeightWithMargins
    @JvmStatic fun layoutWithGravity(x: Int, y: Int, gravity: Int, child: View) = child.place(x, y, gravity)
    @JvmStatic fun layoutAligned(x: Int, y: Int, gravity: Int, child: View) = child.place(x, y, gravity)
    @JvmStatic fun placeAt(x: Int, y: Int, gravity: Int, child: View) = child.place(x, y, gravity)

    @JvmStatic fun applyInsets(v: View, left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) =
        v.applyInsets(left, top, right, bottom)

    @JvmStatic fun hideKeyboard(v: View) {
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Pads a centred text with a start icon so that icon and text sit together in the middle,
     * instead of the icon staying at the start edge. Needs the view's width, so call after layout.
     */
    @JvmStatic fun refreshLayout(tv: TextView) {
        val icon = tv.compoundDrawablesRelative[0] ?: return
        val content = icon.intrinsicWidth + tv.compoundDrawablePadding + tv.paint.measureText(tv.text.toString())
        val pad = ((tv.width - content) / 2).toInt().coerceAtLeast(0)
        tv.setPaddingRelative(pad, tv.paddingTop, pad, tv.paddingBottom)
    }
}
