/*
 * Shows a voice test result as a vertical stack: a label block, a header, a two-column grid of up
 * to four closest artists, an explanatory subtitle and an image, in that order. The artist list
 * comes from an activity-scoped TestViewModel. Its testResult LiveData is observed once
 * onLifecycleReady runs, and each update replaces the adapter's list. onMeasure sums the child
 * heights and adds fixed extra space, and onLayout places each child directly under the previous
 * one.
 */
package com.cydetro.ralnerix.ui.myvoice.match.celebritytest.result

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.ArtistAdapter
import com.cydetro.ralnerix.R
import com.cydetro.common.LifecycleViewGroup
import views.dp
import views.getColorCompat
import views.imageView
import views.layoutChild
import views.margin
import views.measuredHeightWithMargins
import views.recyclerView
import views.setFontWeight
import views.textView
import viewmodel.TestViewModel

class CelebrityTestResultContainer(context: Context) : LifecycleViewGroup(context) {

    private val backgroundImage: AppCompatImageView
    private val labelLayout: CelebrityTestResultLabelLayout
    private val titleView: AppCompatTextView

    private val adapter: ArtistAdapter
    private val recyclerView: RecyclerView
    private val subtitleView: AppCompatTextView
    /**
     * Scoped to the hosting activity's ViewModelStore, so this view shares one TestViewModel
     * instance with anything else in that activity. The cast throws if the context is not a
     * ComponentActivity. The model is created only on the first read of viewModel.
     */
    private val viewModelLazy = (this.context as ComponentActivity).let { activity ->
        ViewModelLazy(
            TestViewModel::class,
            { activity.viewModelStore },
            { activity.defaultViewModelProviderFactory },
            { activity.defaultViewModelCreationExtras })
    }

    private val viewModel: TestViewModel
        get() = viewModelLazy.value

    init {
        labelLayout = CelebrityTestResultLabelLayout(context)
            .apply {
                // Gives the label wrap-content MarginLayoutParams before the margin call. onLayout
                // reads the label's topMargin back through a MarginLayoutParams cast.
                layoutParams = MarginLayoutParams(-2, -2)
                margin(
                    top = 22.dp,
                )
            }
            .also { addView(it) }

        titleView = textView(block = HeaderTextStyler
        )

        adapter = ArtistAdapter()
        recyclerView = recyclerView(width = -1,
            height = -2,
            block = {
                margin(
                    top = 32.dp,
                )
                layoutManager = GridLayoutManager(context, 2)
                adapter = this@CelebrityTestResultContainer.adapter
            })

        subtitleView = textView(block = {
                margin(
                    left = 16.dp,
                    top = 42.dp,
                    right = 16.dp,
                )
                text = context.getString(R.string.resemble_main_singers_of_your_voice_type)
                textSize = 12f
                gravity = Gravity.CENTER
                setFontWeight(400)
                setTextColor(getColorCompat(R.color.white_50))
            }
        )

        backgroundImage = imageView(block = ImageStyler
        )
    }

    override fun onLifecycleReady() {
        // Show at most the four closest artists
        viewModel.testResult.observe(this
        ) {
            // A null result or a null closestArtists list leaves the current grid unchanged.
            // take(4) keeps the whole list when it has four or fewer entries.
            val list = it?.closestArtists
            if (list != null) {
                adapter.submitList(list.take(4))
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in children) {
            measureChildWithMargins(i, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        var selfHeight = 0
        children.forEach {
            selfHeight += it.measuredHeightWithMargins()
        }

        // The 70dp is added after resolveSize, so the final height can exceed an AT_MOST or
        // EXACTLY limit from the parent. For example, if the children sum to 500dp under an
        // unspecified spec, the view measures 570dp.
        selfHeight = resolveSize(selfHeight, heightMeasureSpec)
        selfHeight += 70.dp

        setMeasuredDimension(widthMeasureSpec, selfHeight)
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // Each child's top is the previous child's bottom plus its own top margin, so the margins
        // stack in full. childTop starts at 0, the view's own top edge.
        var childTop = 0
        labelLayout.apply {
            layoutChild(
                0,
                childTop + ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0),
                1,
                labelLayout
            )
            childTop = this.bottom
        }
        titleView.apply {
            layoutChild(
                0,
                childTop + ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0),
                1,
                titleView
            )
            childTop = this.bottom
        }
        recyclerView.apply {
            layoutChild(
                0,
                childTop + ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0),
                1,
                recyclerView
            )
            childTop = this.bottom
        }

        subtitleView.apply {
            // Only the subtitle is shifted by its left margin; every other child is placed at x 0.
            layoutChild(
                (layoutParams as? MarginLayoutParams)?.leftMargin ?: 0,
                childTop + ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0),
                1,
                subtitleView
            )
            childTop = this.bottom
        }

        // The image is placed after the subtitle's bottom edge rather than behind the other
        // children, so it takes its own band at the end of the stack.
        backgroundImage.apply {
            layoutChild(
                0,
                childTop + ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0),
                1,
                backgroundImage
            )
        }
    }

    private companion object {
        private object HeaderTextStyler : Function1<TextView, Unit> {
            override fun invoke(view: TextView) {
                view.margin(
                    left = 16.dp,
                    top = 32.dp,
                    right = 16.dp
                )
                view.setTextSize(32f)
                view.gravity = Gravity.CENTER
                view.setTextColor(view.getColorCompat(2131100513))
                view.setFontWeight(600)
                view.setText(2131886141)
            }
        }

        private object ImageStyler : Function1<ImageView, Unit> {
            override fun invoke(view: ImageView) {
                view.setImageResource(R.drawable.bg_singer)
            }
        }
    }
}
