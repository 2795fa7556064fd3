/*
 * Shows a rounded dark card with two label-and-value pairs, each value painted with a horizontal
 * colour gradient, and bind fills the two value texts. Every child is measured against the full
 * width. The card's height is the sum of the children's heights with margins, resolved against the
 * height spec, and layoutVertically places the children.
 */
package com.cydetro.ralnerix.ui.myvoice.match.singtest

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.doOnLayout
import com.cydetro.ralnerix.R
import views.addTextView
import views.dp
import views.dpF
import views.setBackgroundSolid
import views.getColorCompat
import views.layoutVertically
import views.measuredHeightWithMargins
import views.setFontWeight
import views.layoutMargins
import views.setShaderLinearGradient

class VocalCardLayout(context: Context) : ViewGroup(context) {
    /**
     * Property initializers and init blocks run in the order written, so this label is created
     * before demoText, and the next label is created between demoText and funContentText.
     */
    init {
        addTextView {
            layoutMargins(20.dp, 20.dp)
            textSize = 12f
            setTextColor(Color.WHITE)
            setText(R.string.singtest_waiting_label)
        }
    }

    /**
     * One colour array serves both value texts' gradients.
     */
    private val gradientColors = resources.getIntArray(R.array.singtest_waiting_text_gradient_colors)

    private val demoText = addTextView {
        layoutMargins(20.dp, 8.dp)
        this.textSize = 28f
        setFontWeight(700)
        // The shader is built once the text has a width, so the gradient spans from 0 to that
        // width; null positions spread the colours evenly.
        doOnLayout {
            paint.shader = LinearGradient(0f, 0f, width.toFloat(), 0f, gradientColors, null, Shader.TileMode.CLAMP)
        }
    }

    init {
        addTextView {
            layoutMargins(20.dp, 16.dp)
            textSize = 12f
            setTextColor(Color.WHITE)
            setText(R.string.singtest_fun_label)
        }
    }

    private val funContentText = addTextView {
        layoutMargins(20.dp, 8.dp, bottom = 20.dp)
        textSize = 28f
        setFontWeight(700)
        // This text gets its gradient through the shared helper instead, also with null positions
        // and also once it has been laid out.
        doOnLayout {
            setShaderLinearGradient(gradientColors, null)
        }
    }

    /** The vocal type and the range line of a match. */
    fun bind(vocalType: CharSequence, funText: CharSequence) {
        demoText.text = vocalType
        funContentText.text = funText
    }

    init {
        // The dark background with a 16dp corner radius is set after all children have been
        // created.
        setBackgroundSolid(getColorCompat(R.color.tx_black_1_7), 16.dpF)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        children.forEach { view ->
            measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        // For example, children of 40, 60, 40 and 80 including margins give 220, which resolveSize
        // keeps unless the height spec is exact or has a smaller at-most limit.
        val contentHeight = children.sumOf { view -> view.measuredHeightWithMargins }
        setMeasuredDimension(
            widthMeasureSpec,
            resolveSize(contentHeight, heightMeasureSpec),
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutVertically()
    }
}
