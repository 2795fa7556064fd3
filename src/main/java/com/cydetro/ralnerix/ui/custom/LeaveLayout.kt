/*
 * Builds a confirmation sheet with a title and two full-width 44dp buttons: a white one that
 * confirms leaving and a plain one that cancels. Both listeners are handed this sheet itself, and
 * the confirm listener also gets the context. Measuring gives each child the full width and sums
 * their heights with margins. layoutVertically then stacks them top-down in the order they were
 * added.
 */
package com.cydetro.ralnerix.ui.custom

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.graphics.Color
import android.view.Gravity
import androidx.core.view.children
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import views.dp
import views.dpF
import views.layoutVertically
import views.measuredHeightWithMargins
import views.onClick
import views.roundBackground
import views.setMargins
import views.textView

/** Asks before leaving with recordings: cancel keeps them, confirm discards them. */
class LeaveLayout(context: Context) : BaseSheetLayout(context) {

    init {
        addTitle(R.string.custom_leave_message)
        textView(MATCH_PARENT, 44.dp) {
            setMargins(30.dp, 24.dp, 30.dp)
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            setText(R.string.custom_leave_confirm)
            roundBackground(22.dpF, Color.WHITE)
            onClick(LeaveConfirmClickListener(this@LeaveLayout, context))
        }
        textView(MATCH_PARENT, 44.dp) {
            setMargins(30.dp, 12.dp, 30.dp, 24.dp)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setText(R.string.custom_leave_cancel)
            onClick(LeaveCancelClickListener(this@LeaveLayout))
        }
    }

    /**
     * Nothing to start when the sheet's lifecycle is ready.
     */
    override fun onLifecycleReady() {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // No child is given leftover space here, unlike StepLayout. The sheet is exactly as tall
        // as its stack, capped by the parent through resolveSize.
        children.forEach { measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0) }
        setMeasuredDimension(widthMeasureSpec, resolveSize(children.sumOf { it.measuredHeightWithMargins }, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) = layoutVertically()
}
