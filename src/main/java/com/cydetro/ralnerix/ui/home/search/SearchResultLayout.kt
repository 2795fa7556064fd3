/*
 * Shows search results as a row with a back icon and a title, with a song list below it. The view
 * model comes from the activity through viewModels, so every view in the same activity that asks
 * for SuggestViewModel gets this instance, SuggestLayout included. The keyword fills the title,
 * and the songs response feeds the adapter. Children are measured and placed by hand: the icon
 * first, then the title beside it, then the list beneath it.
 */
package com.cydetro.ralnerix.ui.home.search

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.cydetro.ralnerix.R
import com.cydetro.common.LifecycleViewGroup
import search.SearchAdapter
import search.SuggestViewModel
import views.addMargins
import views.color
import views.clickEffect
import views.dp
import views.horizontalSpace
import views.imageView
import views.placeAt
import views.recyclerView
import views.textView
import views.verticalSpace

class SearchResultLayout(
    context: Context,
) : LifecycleViewGroup(context) {

    /**
     * Back icon style: the drawable is centred, tinted white and given a click effect.
     */
    object ImageViewStyle : Function1<ImageView, Unit> {
        override fun invoke(view: ImageView) {
            view.apply {
                scaleType = ImageView.ScaleType.CENTER
                setImageResource(R.drawable.ic_back)
                imageTintList = ColorStateList.valueOf(Color.WHITE)
                clickEffect()
            }
        }
    }

    val ivBack = imageView(dp(44), dp(44), ImageViewStyle)

    /**
     * Title style: gray 14sp text on one line, cut with an ellipsis at the end.
     */
    object TextViewStyle : Function1<TextView, Unit> {
        override fun invoke(view: TextView) {
            view.apply {
                addMargins(end = dp(16))
                setTextColor(color(R.color.gray_99))
                textSize = 14f
                gravity = Gravity.CENTER_VERTICAL
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
        }
    }

    val tvTitle = textView(-1, dp(44), TextViewStyle)

    private val searchAdapter = SearchAdapter()
    val rvResults = recyclerView {
        addMargins(top = dp(8))
        adapter = searchAdapter
        layoutManager = LinearLayoutManager(context)
        // With no item animator, adapter updates are applied without change animations.
        itemAnimator = null
    }

    /**
     * The cast runs when the view is built, so the view's context must be a ComponentActivity or
     * construction throws.
     */
    private val viewModel by (this.context as ComponentActivity).viewModels<SuggestViewModel>()

    override fun onLifecycleReady() {
        viewModel.keyword.observe(this) { tvTitle.text = it }
        // A null response, or one without data or songs, becomes an empty list and clears the
        // shown results.
        viewModel.songs.observe(this) { searchAdapter.update(it?.data?.songs.orEmpty()) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(ivBack, widthMeasureSpec, heightMeasureSpec)
        // The title's width excludes the icon's horizontal space, so both fit on one row.
        measureChildWithMargins(tvTitle, widthMeasureSpec, ivBack.horizontalSpace, heightMeasureSpec, 0)
        // The list's height excludes the icon's vertical space, because the list sits under the
        // top row.
        measureChildWithMargins(rvResults, widthMeasureSpec, 0, heightMeasureSpec, ivBack.verticalSpace)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        ivBack.placeAt(0, 0)
        tvTitle.placeAt(
            ivBack.horizontalSpace + ((tvTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0),
            (tvTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
            Gravity.START
        )
        // The list starts at the icon's bottom plus its own top margin, for example 44dp + 8dp =
        // 52dp from the top.
        rvResults.placeAt(
            0,
            ivBack.bottom + ((rvResults.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0),
            Gravity.START
        )
    }
}
