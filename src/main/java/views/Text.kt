package views

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.core.view.doOnLayout

/** CSS-like weight (100..900); before API 28 only bold (>= 600) or normal exist. */
fun TextView.setFontWeight(weight: Int) {
    typeface = if (Build.VERSION.SDK_INT >= 28) {
        Typeface.create(typeface, weight, false)
    } else {
        Typeface.create(typeface, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
    }
}

fun TextView.setTextStyle(sizeSp: Float, @ColorRes color: Int, weight: Int) {
    textSize = sizeSp
    setTextColor(colorOf(color))
    setFontWeight(weight)
}

/** Left-to-right gradient over the text; waits for layout when the width is not known yet. */
fun TextView.setTextGradient(colors: IntArray, positions: FloatArray? = null) {
    if (width == 0) {
        doOnLayout { setTextGradient(colors, positions) }
        return
    }
    paint.shader = LinearGradient(0f, 0f, width.toFloat(), 0f, colors, positions, Shader.TileMode.CLAMP)
    invalidate()
}

/** Colours and stops from array resources; stops are stored multiplied by 10000. */
fun TextView.setTextGradient(@ArrayRes colors: Int, @ArrayRes positions: Int) {
    val stops = resources.getIntArray(positions).map { it / 10000f }.toFloatArray()
    setTextGradient(resources.getIntArray(colors), stops)
}
