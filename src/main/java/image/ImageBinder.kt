package image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageBinder {

    // Through Glide, so a load still pending on a recycled view cannot replace it later.
    fun setDrawable(view: ImageView, @DrawableRes res: Int) {
        Glide.with(view).load(res).into(view)
    }

    fun setCornerRadius(view: ShapeableImageView, radius: Float) {
        view.shapeAppearanceModel = view.shapeAppearanceModel.withCornerSize(radius)
    }

    /**
     * A size x size bitmap of url, or null when it cannot be loaded.
     */
    suspend fun loadBitmap(context: Context, size: Int, url: String?): Bitmap? = withContext(Dispatchers.IO) {
        try {
            Glide.with(context).asBitmap().load(url).submit(size, size).get()
        } catch (e: Exception) {
            null
        }
    }
}

fun ImageView.loadImage(url: String?) {
    Glide.with(this).load(url).into(this)
}
