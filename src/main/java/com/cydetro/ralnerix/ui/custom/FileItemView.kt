/*
 * Lays out one file row by hand: the title and subtitle stack at the left, and the delete icon
 * sits at the right edge, centred vertically. The row is as tall as the taller of the text stack
 * and the icon, so a short pair of texts still leaves room for the 44dp icon. The row keeps its
 * File in file. The delete icon's listener is given this whole view and the context, not the file
 * itself.
 */
package com.cydetro.ralnerix.ui.custom

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import com.cydetro.common.LifecycleViewGroup
import com.cydetro.ralnerix.R
import views.dp
import views.imageView
import views.measuredHeightWithMargins
import views.onClick
import views.place
import views.setMargins
import views.textView
import java.io.File

/** One row of the file list: title, duration and size, and a delete icon. */
class FileItemView(context: Context) : LifecycleViewGroup(context) {

    var file: File? = null

    val titleText = textView {
        setTextColor(Color.WHITE)
        textSize = 16f
    }

    val sizeText = textView {
        setMargins(top = 4.dp)
        setTextColor(Color.LTGRAY)
        textSize = 12f
    }

    /** The subtitle, named for the duration it shows once read. */
    val durationView get() = sizeText

    private val deleteIcon = imageView(44.dp, 44.dp) {
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.drawable.ic_delete)
        onClick(DeleteFileClickListener(this@FileItemView, context))
    }

    init {
        layoutParams = MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { bottomMargin = 12.dp }
    }

    override fun onLifecycleReady() {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Compares the text stack (title, then subtitle with its 4dp top margin) against the icon.
        // E.g. heights of 20, 4 and 16 sum to 40, which is less than an icon of 44, so the row is
        // 44 tall.
        val h = maxOf(titleText.measuredHeight + sizeText.measuredHeightWithMargins, deleteIcon.measuredHeight)
        // Height follows the parent's spec through resolveSize, so the parent can cap it.
        setMeasuredDimension(widthMeasureSpec, resolveSize(h, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleText.place(0, 0)
        sizeText.place(0, titleText.bottom + 4.dp)
        // (b - t - icon height) / 2 centres the icon in the row's own height. Gravity.END puts it
        // against the right edge.
        deleteIcon.place(0, (b - t - deleteIcon.measuredHeight) / 2, Gravity.END)
    }
}
