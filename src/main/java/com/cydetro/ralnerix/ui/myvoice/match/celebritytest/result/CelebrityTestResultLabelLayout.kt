/*
 * Builds a horizontal pill: a 16dp icon followed by a 12sp white label 6dp to its right, both
 * centred vertically on a rounded background.
 */
package com.cydetro.ralnerix.ui.myvoice.match.celebritytest.result

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import com.cydetro.ralnerix.R
import views.dp
import views.dpF
import views.imageView
import views.roundBackground
import views.setMargins
import views.textView

/** The small badge above the result title: an icon and a short label. */
class CelebrityTestResultLabelLayout(context: Context) : LinearLayout(context) {
    init {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(10.dp, 4.dp, 12.dp, 4.dp)
        roundBackground(12.dpF, Color.parseColor("#33FFFFFF"))
        // The icon is added before the text, so in this horizontal LinearLayout it sits on the
        // leading side.
        imageView(16.dp, 16.dp) { setImageResource(R.drawable.share_ai_logo) }
        textView {
            setMargins(left = 6.dp)
            textSize = 12f
            setTextColor(Color.WHITE)
            setText(R.string.celebrity_test_label)
        }
    }
}
