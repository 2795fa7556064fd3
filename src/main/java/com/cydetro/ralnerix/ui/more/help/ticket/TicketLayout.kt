/*
 * Builds the help ticket form as a custom ViewGroup, with an icon and caption at the top and,
 * below them, a RecyclerView holding three field rows followed by the submit button. Typed values
 * are read from an activity-scoped TicketViewModel. On submit, the inputs are checked first for an
 * empty field and then for the second field's e-mail format. The result is either a toast hint, or
 * logging the ticket and going back.
 */
package com.cydetro.ralnerix.ui.more.help.ticket

import analytics.Analytics
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.builders.addCaptionText
import app.ui.builders.addImageView
import com.cydetro.common.ToastUtils
import tickets.TicketField
import tickets.TicketFieldAdapter
import tickets.TicketViewModel
import views.AnimatedChild
import views.roundBackground
import views.DimensionUtils
import views.ResourceUtils
import views.ViewBuilder
import views.ViewClickBinder
import views.MarginUtils

public class TicketLayout(context: Context) : ViewGroup(context) {

    /**
     * The context cast runs at construction, so this layout must be created from a
     * ComponentActivity, whose view model it then shares.
     */
    private val viewModelLazy: kotlin.Lazy<TicketViewModel> = (this.context as ComponentActivity).viewModels<TicketViewModel>()

    /**
     * Order matters: submit pairs inputs[i] with fields[i], checks index 1 as an e-mail address
     * and logs indices 0 to 2.
     */
    private val fields: Array<TicketField> = arrayOf<TicketField>(TicketField(2131886548, 2131886545), TicketField(2131886546, 2131886543), TicketField(2131886547, 2131886544))

    private val icon: AppCompatImageView = addImageView(2131230921)

    private val headerText: AppCompatTextView = addCaptionText(2131886514)

    private val submitView: AppCompatTextView

    private val recycler: RecyclerView

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildWithMargins(this.icon, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(this.headerText, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // Passing the icon's height with margins as height used leaves the recycler the space
        // below the icon; submitView is not measured here because it lives in the recycler's
        // adapter.
        measureChildWithMargins(this.recycler, widthMeasureSpec, 0, heightMeasureSpec, ResourceUtils.heightWithMargins(this.icon))
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        ResourceUtils.layoutAt(this.icon, 0, 0)
        ResourceUtils.layoutAligned(0, 0, 1, this.headerText)
        // The recycler's top is the icon's bottom plus its own top margin, which matches the
        // height subtracted in onMeasure.
        ResourceUtils.layoutAligned((this.recycler.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0, this.icon.bottom + ((this.recycler.layoutParams as? MarginLayoutParams)?.topMargin ?: 0), Gravity.START, this.recycler)
    }

    init {
        // submitView must exist before the recycler is built, because the recycler's adapter wraps
        // it.
        this.submitView = ViewBuilder.textView(this@TicketLayout, ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dp(54), false) {
            setPadding(DimensionUtils.dp(16), DimensionUtils.dp(32), DimensionUtils.dp(16), DimensionUtils.dp(32))
            setText(2131886513)
            setTextSize(16.0f)
            setGravity(Gravity.CENTER)
            setTextColor(ResourceUtils.getColor(this, 2131099677))
            MarginUtils.setFontWeight(this, 600)
            roundBackground(DimensionUtils.dpFloat(26), null, DimensionUtils.dp(1), Color.WHITE)
            ViewClickBinder.bind(this) { submit() }
        }
        this.recycler = ViewBuilder.recyclerView(this@TicketLayout) {
            // ConcatAdapter lists the field rows first and the submit view as the last item.
            setAdapter(ConcatAdapter(TicketFieldAdapter(this@TicketLayout.fields), AnimatedChild(this@TicketLayout.submitView)))
            setOverScrollMode(View.OVER_SCROLL_NEVER)
        }
    }

    private val viewModel: TicketViewModel
        get() = this.viewModelLazy.value

    private fun submit() {
        ResourceUtils.hideKeyboard(this)
        val info: Array<String> = this.viewModel.inputs
        var tipContent: Int = 0

        // The first empty field decides which hint is shown
        for (i in 0 until info.size) {
            if (info.get(i).length == 0) {
                // For inputs ["a", "", "c"], this picks fields[1].emptyTip and stops.
                tipContent = this.fields.get(i).emptyTip
                break
            }
        }
        // The second field holds the e-mail address
        val tip: Int = when {
            tipContent != 0 -> tipContent
            !(Regex("^([\\w.-]+)@[a-zA-Z\\d.-]+\\.[a-zA-Z]{2,}$").matches(this.viewModel.inputs.get(1))) -> 2131886272
            else -> 0
        }
        if (tip != 0) {
            ToastUtils.show(this, tip)
        } else {
            Analytics.logEvent2("more_ticket_submit", value = (((this.viewModel.inputs.get(0) + "#") + this.viewModel.inputs.get(1)) + "#") + this.viewModel.inputs.get(2))
            // A long toast confirms the submission, then a back press through the activity's
            // dispatcher leaves the screen.
            Toast.makeText(this.context, 2131886549, Toast.LENGTH_LONG).show()
            (this.context as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
