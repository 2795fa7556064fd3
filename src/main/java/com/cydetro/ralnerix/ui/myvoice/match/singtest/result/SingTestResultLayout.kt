/*
 * Stacks the sing test result in a vertical column inside a scroll view that fills this layout:
 * title, vocal card, a titled horizontal row of singer covers, a titled row of song covers, and a
 * retry button. Once the lifecycle is ready, it observes the shared TestViewModel's selected
 * timbre and rebinds the card and both rows on each non-null value. Both rows use CoverRowAdapter,
 * whose bind sets an untyped item list and a typed binding function together.
 */
package com.cydetro.ralnerix.ui.myvoice.match.singtest.result

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.builders.addIconText
import com.cydetro.common.LifecycleViewGroup
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.myvoice.match.singtest.SingTestTitleLayout
import com.cydetro.ralnerix.ui.myvoice.match.singtest.VocalCardLayout
import com.cydetro.ralnerix.ui.myvoice.match.singtest.result.singer.SingerCoverView
import com.cydetro.ralnerix.ui.myvoice.match.singtest.result.song.SongsCoverView
import image.loadImage
import viewmodel.TestViewModel
import views.dp
import views.onClick
import views.setMargins
import views.textView

/** The sing test's result: vocal type and range, the closest singers and songs, and a retry. */
class SingTestResultLayout(context: Context) : LifecycleViewGroup(context) {
    /**
     * The model comes from the hosting activity's ViewModelStore, so every view built with the
     * same activity shares this instance. The context must be a ComponentActivity.
     */
    val viewModel: TestViewModel by (context as ComponentActivity).viewModels()

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val scrollView = ScrollView(context).also {
        it.addView(column)
        addView(it)
    }
    private val vocalCard = VocalCardLayout(context)
    private val singers = CoverRowAdapter { SingerCoverView(it) }
    private val songs = CoverRowAdapter { SongsCoverView(it) }

    init {
        column.addView(SingTestTitleLayout(context))
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT.
        column.addView(vocalCard, LinearLayout.LayoutParams(-1, -2).apply { setMargins(16.dp, 16.dp, 16.dp, 0) })
        column.section(R.string.singtest_singers, singers)
        column.section(R.string.singtest_songs, songs)
        column.addIconText(R.string.singtest_retry).apply {
            setMargins(left = 16.dp, top = 32.dp, right = 16.dp, bottom = 32.dp)
            onClick(RetryClickListener(this@SingTestResultLayout))
        }
    }

    /**
     * Adds a header text and then a horizontal RecyclerView to the receiver, so each call places
     * both below whatever the column already holds.
     */
    private fun ViewGroup.section(title: Int, adapter: CoverRowAdapter<*>) {
        textView {
            setMargins(left = 16.dp, top = 24.dp)
            textSize = 18f
            setTextColor(Color.WHITE)
            setText(title)
        }
        addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setPadding(8.dp, 12.dp, 8.dp, 0)
            // With clipToPadding off, covers scroll through the 8dp side padding instead of being
            // cut off at it.
            clipToPadding = false
            this.adapter = adapter
        }, LinearLayout.LayoutParams(-1, -2))
    }

    override fun onLifecycleReady() {
        viewModel.selectedTimbre.observe(this) { timbre ->
            timbre ?: return@observe
            vocalCard.bind(
                timbre.getVocalType().orEmpty(),
                context.getString(R.string.singtest_range, timbre.getLowestNote(), timbre.getHighestNote(), timbre.getSemitonesCount())
            )
            singers.bind(timbre.getClosestArtists().orEmpty()) { view, artist ->
                view.titleView.text = artist.artist
                view.coverImage.loadImage(artist.avatarUrl)
            }
            songs.bind(timbre.getClosestSongs().orEmpty()) { view, song ->
                view.titleView.text = song.title
                view.subtitleView.text = song.artist
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(scrollView, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        scrollView.layout(0, 0, r - l, b - t)
    }

    /** A row of covers of one view type, each bound from one item. */
    private class CoverRowAdapter<V : ViewGroup>(private val create: (Context) -> V) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<Any> = emptyList()
        private var binder: (V, Any) -> Unit = { _, _ -> }

        /**
         * The list and the binder are replaced together, so the stored Any items match the element
         * type the binder casts to. The cast is unchecked because T is erased at runtime.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T : Any> bind(list: List<T>, bindOne: (V, T) -> Unit) {
            items = list
            binder = { v, item -> bindOne(v, item as T) }
            // Every item is rebound, because the old and new lists are not compared.
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size
        /**
         * The view type is ignored, and every holder wraps a new view from create. This is why
         * onBindViewHolder can cast itemView to V.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(create(parent.context)) {}

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            binder(holder.itemView as V, items[position])
    }
}
