/*
 * Builds a status sheet with a close icon and three text lines that start empty; nothing in this
 * file sets their text. loadProgress hands this sheet to observeStatus in the sheet's
 * lifecycleScope, so the observation is cancelled when that scope ends. The sheet measures as the
 * sum of its stacked children and then pins the close icon to the top end. GeneratingLayout is the
 * same sheet with a click action on that icon.
 */
package com.cydetro.ralnerix.ui.generate

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import generate.result.observeStatus
import kotlinx.coroutines.launch
import views.dp
import views.fontWeight
import views.imageView
import views.layoutVertically
import views.measuredHeightWithMargins
import views.onClick
import views.setMargins
import views.textView

/** The sheet shown while a generation runs; it follows the record's status until it ends. */
open class BaseGeneratingLayout(context: Context) : BaseSheetLayout(context) {
    /**
     * Public and empty after construction; their text is set outside this class.
     */
    val titleText: TextView
    val subtitleText: TextView
    val infoText: TextView

    init {
        // Child 0, which onLayout and GeneratingLayout both find by index; the base gives it no
        // click action.
        imageView(44.dp, 44.dp) {
            setImageResource(R.drawable.ic_generate_back)
            scaleType = ImageView.ScaleType.CENTER
        }
        titleText = textView(-1, -2) {
            setMargins(24.dp, 0, 24.dp, 0)
            setTextColor(Color.WHITE)
            textSize = 20f
            fontWeight(600)
            gravity = Gravity.CENTER
        }
        subtitleText = textView(-1, -2) {
            setMargins(24.dp, 4.dp, 24.dp, 0)
            setTextColor(Color.WHITE)
            textSize = 14f
            gravity = Gravity.CENTER
        }
        infoText = textView(-1, -2) {
            setMargins(24.dp, 16.dp, 24.dp, 32.dp)
            setTextColor(context.getColor(R.color.generation_muted))
            textSize = 12f
            gravity = Gravity.CENTER
        }
    }

    /** Follows the record of [generationId] while the sheet is shown. */
    fun loadProgress(generationId: String) {
        lifecycleScope.launch { observeStatus(generationId, this@BaseGeneratingLayout) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0)
        var height = 0
        for (i in 0 until childCount) height += getChildAt(i).measuredHeightWithMargins
        setMeasuredDimension(widthMeasureSpec, View.resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutVertically()
        val close = getChildAt(0)
        // Moves the icon from the left position layoutVertically gave it to the top right edge.
        close.layout(r - l - close.measuredWidth, 0, r - l, close.measuredHeight)
    }
}

class GeneratingLayout(context: Context) : BaseGeneratingLayout(context) {
    init {
        // Index 0 is the close icon that the base init added first; the base init runs before this
        // block.
        getChildAt(0).onClick(GeneratingClickAction(this))
    }
}
