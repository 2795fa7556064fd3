/*
 * Builds a bottom-sheet style confirmation layout for deleting a voice: a title, a message, then
 * cancel and delete buttons side by side. The views are created as fields, and their layout and
 * click wiring are set up in each field's builder block. Measuring and placing are done by hand:
 * the title and message stack vertically, and the two buttons split one row. Button clicks hand
 * this layout to listener objects, and the companion object exposes the private view model to
 * them.
 */
package com.cydetro.ralnerix.ui.myvoice

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import views.bindClickListener
import views.colorOf
import views.roundBackground
import views.dp
import views.dpF
import views.fontWeight
import views.gradientBackground
import views.measuredHeightWithMargins
import views.margins
import views.place
import views.rightEdge
import views.string
import views.textView
import views.measuredWidthWithMargins
import model.CoverItem
import app.main.MainViewModel

class DeleteConfirmLayout(context: Context) : BaseSheetLayout(context) {

    /**
     * The context must be a ComponentActivity, or the cast throws when the layout is built; the
     * activity-scoped MainViewModel is resolved lazily on first access of viewModel.
     */
    private val viewModelLazy = (this.context as ComponentActivity).viewModels<MainViewModel>()
    private val viewModel get() = viewModelLazy.value

    var callback: CoverItem? = null
    /**
     * A width of -1 is MATCH_PARENT and a height of -2 is WRAP_CONTENT.
     */
    private val titleView = textView(
        width = -1,
        height = -2,
        block = {
            margins(20.dp, 25.dp, 20.dp)

            text = context.getString(R.string.title_my_voice_deleted, string(R.string.my_voice))

            textSize = 24f
            gravity = Gravity.CENTER_HORIZONTAL
            fontWeight(600)
            setTextColor(Color.WHITE)
        }
    )

    private val messageView = textView(
        width = -1,
        height = -2,
        block = {
            margins(30.dp, 20.dp, 30.dp)
            textSize = 16f
            gravity = Gravity.CENTER_HORIZONTAL
            setText(R.string.delete_confirmation)
            setTextColor(colorOf(R.color.textPrimary))
        }
    )

    private val cancelButton = textView(
        width = -1,
        height = 44.dp,
        block = {
            margins(left = 30.dp, top = 24.dp, bottom = 30.dp)
            textSize = 16f
            gravity = Gravity.CENTER
            setText(android.R.string.cancel)
            setTextColor(Color.WHITE)
            fontWeight(600)
            roundBackground(22.dpF, null, 1.5.dp, colorOf(R.color.buttonBackground))
            bindClickListener {
                // Each click creates a new listener bound to this layout and passes it the clicked
                // view.
                DismissClickListener(this@DeleteConfirmLayout).invoke(it)
            }
        }
    )

    private val confirmButton = textView(
        width = -1,
        height = 44.dp,
        block = {
            textSize = 16f
            gravity = Gravity.CENTER
            margins(16.dp, 24.dp, 30.dp, 30.dp)
            setText(R.string.delete)
            setTextColor(Color.WHITE)
            fontWeight(600)
            val colors = context.resources.getIntArray(R.array.btnDeleteCreate)
            gradientBackground(22.dpF, colors)
            bindClickListener {
                ConfirmClickListener(this@DeleteConfirmLayout).invoke(it)
            }
        }
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The buttons are skipped here because their width depends on the row split computed
        // below.
        children.filter { it != confirmButton && it != cancelButton }.forEach { child ->
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }

        // Both buttons share the remaining width equally after their horizontal margins
        val buttonMargins = confirmButton.measuredWidthWithMargins + cancelButton.measuredWidthWithMargins
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Integer division gives each button the same exact width; with widthSize 360 and
        // buttonMargins 76, each button measures 142 wide.
        val halfWidth = MeasureSpec.makeMeasureSpec((widthSize - buttonMargins) / 2, MeasureSpec.EXACTLY)

        measureChild(cancelButton, halfWidth, heightMeasureSpec)
        measureChild(confirmButton, halfWidth, heightMeasureSpec)

        // The confirm button is left out of the sum because it shares the cancel button's row, so
        // the row's height is counted once.
        val height = children
            .filter { it != confirmButton }
            .fold(0, { acc, view -> acc + view.measuredHeightWithMargins })
            .let { resolveSize(it, heightMeasureSpec) }
        setMeasuredDimension(widthMeasureSpec, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The title is passed x = 0 with horizontal-center gravity, and only its top margin
        // offsets it vertically.
        titleView.place(x = 0, y = titleView.marginTop, gravity = Gravity.CENTER_HORIZONTAL)

        messageView.place(
            x = messageView.marginLeft,
            y = titleView.bottom + messageView.marginTop,
            gravity = Gravity.START
        )

        cancelButton.place(
            x = cancelButton.marginLeft,
            y = messageView.bottom + cancelButton.marginTop,
            gravity = Gravity.START
        )

        // The confirm button starts after the cancel button's right edge plus its own left margin,
        // and is top-aligned with the cancel button.
        confirmButton.place(
            x = cancelButton.rightEdge + confirmButton.marginLeft,
            y = cancelButton.top,
            gravity = Gravity.START
        )
    }

    companion object {
        /**
         * Gives listener code access to the private, lazily resolved view model of a given layout.
         */
        fun viewModelOf(layout: DeleteConfirmLayout) = layout.viewModel
    }
}
