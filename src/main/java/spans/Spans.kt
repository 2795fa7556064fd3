/*
 * Helpers that apply one span over a whole Spannable, plus a two-line text setter.
 */
package spans

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.Spanned
import android.text.style.LineHeightSpan
import android.text.style.TypefaceSpan
import android.widget.TextView

/** Adds [extraPx] below every line of the whole text. */
fun Spannable.setLineSpacing(extraPx: Float) {
    // The fraction is cut off: 2.7f gives 2 px.
    val extra = extraPx.toInt()
    // Raising each line's descent pushes the next line down by extra pixels.
    val span = LineHeightSpan { _, _, _, _, _, fm: Paint.FontMetricsInt -> fm.descent += extra }
    setSpan(span, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
}

/**
 * Applies a font weight, such as 700 for bold, to the whole text.
 */
fun Spannable.setWeight(weight: Int) {
    // The weight form of Typeface.create needs API 28. On older systems the text is left as it is.
    if (Build.VERSION.SDK_INT >= 28) {
        setSpan(TypefaceSpan(Typeface.create(null as Typeface?, weight, false)), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }
}

fun TextView.setMultiLineText(first: CharSequence, second: CharSequence) {
    // Joins the two parts with a newline; no spans are added.
    text = android.text.SpannableStringBuilder(first).append("\n").append(second)
}
