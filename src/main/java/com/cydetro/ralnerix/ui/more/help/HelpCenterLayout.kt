/*
 * Builds the help page as one vertical stack: back icon, caption, a question and its answer for
 * each resource pair, then a rounded contact button that opens the ticket page. Children are
 * measured against the full specs and laid out top to bottom in the order they were added, so
 * adding order is screen order.
 */
package com.cydetro.ralnerix.ui.more.help

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.children
import app.ui.builders.addCaptionText
import app.ui.builders.addImageView
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.more.help.ticket.TicketActivity
import views.dp
import views.dpF
import views.layoutVertically
import views.onClick
import views.roundBackground
import views.setFontWeight
import views.setMargins
import views.textView

/** The help centre: answers to the common questions, and the way to a support ticket. */
class HelpCenterLayout(context: Context) : ViewGroup(context) {

    init {
        addImageView(R.drawable.ic_back)
        addCaptionText(R.string.help_title)
        // Each pair yields two views, question then answer, so adding a question means adding one
        // more pair of string resources here.
        listOf(R.string.help_q1 to R.string.help_a1, R.string.help_q2 to R.string.help_a2).forEach { (q, a) ->
            textView(MATCH_PARENT, WRAP_CONTENT) {
                setMargins(20.dp, 20.dp, 20.dp)
                setTextColor(Color.WHITE)
                textSize = 16f
                setFontWeight(600)
                setText(q)
            }
            textView(MATCH_PARENT, WRAP_CONTENT) {
                // The answer gets only an 8dp top margin, against the question's 20dp, so it reads
                // as part of the question above it.
                setMargins(20.dp, 8.dp, 20.dp)
                setTextColor(Color.LTGRAY)
                textSize = 14f
                setText(a)
            }
        }
        textView(MATCH_PARENT, 50.dp) {
            setMargins(20.dp, 32.dp, 20.dp)
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            textSize = 16f
            setFontWeight(600)
            setText(R.string.help_contact)
            roundBackground(25.dpF, Color.WHITE)
            onClick { context.startActivity(Intent(context, TicketActivity::class.java)) }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each child is measured with no space marked as used, because stacking them one under
        // another is left to layoutVertically.
        children.forEach { measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0) }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) = layoutVertically()
}
