/*
 * Builds an image card for sharing celebrity-test results: a label layout, a title, a two-column
 * artist grid, a subtitle and a logo, over a fixed background. onMeasure measures each child with
 * its margins against the card's own specs. onLayout then stacks the children top to bottom, each
 * starting at the previous child's bottom plus its own top margin. setData fills the grid through
 * its adapter.
 */
package com.cydetro.ralnerix.ui.myvoice.match.celebritytest.result

import views.colorOf
import views.dp
import views.setFontWeight
import views.imageView
import views.layoutAt
import views.recyclerView
import views.setMargins
import views.textView
import androidx.core.view.children
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import androidx.recyclerview.widget.GridLayoutManager
import com.cydetro.ralnerix.R
import myvoice.match.ClosestArtist
import adapters.ArtistAdapter

class CelebrityTestShareCard(context: Context) : ViewGroup(context) {
    /**
     * Its 22 dp top margin is added to the 20 dp base offset in onLayout, so the label starts 42
     * dp from the top.
     */
    private val labelLayout = CelebrityTestResultLabelLayout(context).apply {
        layoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        setMargins(top = dp(22))
    }.also { addView(it) }

    private val titleView = textView{
        setMargins(dp(56), dp(32), dp(56))
        textSize = 32f
        gravity = Gravity.CENTER
        setTextColor(colorOf(R.color.colorTextPrimary))
        setFontWeight(600)
        setText(R.string.celebrity_test_share_title)
    }

    private val adapter = ArtistAdapter()

    /**
     * Two columns, so the up to four artists passed by ShareClickListener fill at most two rows;
     * the 12 dp side padding insets the cells from the card's edges.
     */
    private val recyclerView = recyclerView(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) {
        setMargins(top = dp(10))
        layoutManager = GridLayoutManager(context, 2)
        adapter = this@CelebrityTestShareCard.adapter
        setPadding(dp(12), 0, dp(12), 0)
    }

    private val subtitleView = textView {
        setMargins(dp(16), dp(42), dp(16))
        text = context.getString(R.string.celebrity_test_share_text)
        textSize = 12f
        gravity = Gravity.CENTER
        setFontWeight(400)
        setTextColor(colorOf(R.color.colorTextTertiary))
    }

    private val imageView = imageView{
        setImageResource(R.drawable.share_ai_logo)
    }

    // Stacks the children vertically, each one below the previous, centered horizontally.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // y runs down the card: each child starts at the previous child's bottom plus its own top
        // margin.
        var y = dp(20) + labelLayout.marginTop
        labelLayout.layoutAt(0, y, gravity = Gravity.CENTER_HORIZONTAL)
        y = labelLayout.bottom + titleView.marginTop
        titleView.layoutAt(0, y, gravity = Gravity.CENTER_HORIZONTAL)
        y = titleView.bottom + recyclerView.marginTop
        recyclerView.layoutAt(0, y, gravity = Gravity.CENTER_HORIZONTAL)
        y = recyclerView.bottom + subtitleView.marginTop
        subtitleView.layoutAt(subtitleView.marginLeft, y, gravity = Gravity.CENTER_HORIZONTAL)
        // The logo has no top margin, so it sits directly under the subtitle.
        y = subtitleView.bottom
        imageView.layoutAt(0, y, gravity = Gravity.CENTER_HORIZONTAL)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (child in children) {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    init {
        setBackgroundResource(R.drawable.app_share_bitmap_background)
    }

    /**
     * Replaces the grid's items; call this before the card is measured and drawn so the grid has
     * content.
     */
    fun setData(artists: List<ClosestArtist>) {
        adapter.setItems(artists)
    }
}
