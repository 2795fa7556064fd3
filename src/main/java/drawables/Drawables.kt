/*
 * Supplies two background drawables: a horizontal gradient, and a bitmap drawable whose draw picks
 * a source rectangle for centre cropping.
 */
package drawables

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** Left-to-right gradient of the given colours. */
class GradientColors(colors: IntArray) : GradientDrawable(Orientation.LEFT_RIGHT, colors)

/** Draws a bitmap over the bounds: cropped to fill them when [centerCrop], else stretched. */
class BitmapBackgroundDrawable(private val bitmap: Bitmap, private val centerCrop: Boolean) : Drawable() {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    override fun draw(canvas: Canvas) {
        val b = bounds
        val src = if (centerCrop && b.height() > 0 && bitmap.height > 0) {
            // For example, bounds of 200x100 over a 400x400 bitmap give scale = max(0.5, 0.25) =
            // 0.5. The source is then 400x200 at (0,100), the middle band.
            val scale = maxOf(b.width().toFloat() / bitmap.width, b.height().toFloat() / bitmap.height)
            val w = (b.width() / scale).toInt()
            val h = (b.height() / scale).toInt()
            val l = (bitmap.width - w) / 2
            val t = (bitmap.height - h) / 2
            Rect(l, t, l + w, t + h)
        } else {
            // A null source draws the whole bitmap stretched into the bounds.
            null
        }
        canvas.drawBitmap(bitmap, src, b, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Reported translucent whatever the bitmap holds, so it is never treated as opaque.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
