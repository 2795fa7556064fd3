package views

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import kotlin.math.roundToInt

// Sizes are converted with the system metrics, so callers need no View or Context.
private val density: Float get() = Resources.getSystem().displayMetrics.density

/** Pixels for this many dp, rounded to the nearest pixel (halves round up, also below zero). */
val Number.dp: Int get() = dp(this)

fun dp(value: Number): Int = (value.toFloat() * density).roundToInt()

/** Unrounded pixels, for radii and strokes. */
val Number.dpF: Float get() = dpF(this)

fun dpF(value: Number): Float = value.toFloat() * density

/** Pixels for this many sp, following the font scale. */
val Number.sp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, toFloat(), Resources.getSystem().displayMetrics)

val Context.screenHeight: Int get() = resources.displayMetrics.heightPixels

val View.isPortrait: Boolean
    get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

/** Static form for callers that spell the conversion as a call. */
object DimensionUtils {
    @JvmStatic fun dp(v: Number): Int = views.dp(v)
    @JvmStatic fun dpFloat(v: Number): Float = dpF(v)
    @JvmStatic fun dpInt(v: Number): Int = views.dp(v)
    @JvmStatic fun dpToPx(v: Number): Int = views.dp(v)
    @JvmStatic fun dpToPxFloat(v: Number): Float = dpF(v)
    @JvmStatic fun withAlpha(color: Int, alpha: Float): Int =
        androidx.core.graphics.ColorUtils.setAlphaComponent(color, (alpha * 255).roundToInt())
}
