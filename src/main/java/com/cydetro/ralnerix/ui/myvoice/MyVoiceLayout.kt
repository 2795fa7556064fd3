/*
 * Builds the my-voice screen, with a caption above a pull-to-refresh grid. The grid's first row
 * holds two cards that open the sing and celebrity test activities, and trained-voice covers
 * follow. Grid content comes only from the database's train table, observed once the lifecycle is
 * ready. Server fetches run on attach and on pull-to-refresh through the activity-shared
 * MainViewModel.
 */
package com.cydetro.ralnerix.ui.myvoice

import app.home.adapters.CoverAdapter
import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.ui.myvoice.match.celebritytest.CelebrityTestActivity
import com.cydetro.ralnerix.ui.myvoice.match.singtest.SingTestActivity
import com.cydetro.ralnerix.ui.myvoice.match.singtest.SingTestEntryLayout
import com.cydetro.common.LifecycleViewGroup
import kotlinx.coroutines.launch
import app.main.MainViewModel
import model.CoverItem
import entity.GenerationStatus
import views.ViewAdapter
import views.dp
import views.heightWithMargins
import views.layoutChild
import views.onClick
import views.setMargins
import myvoice.match.MatchRefreshListener
import voice.SingTestEntryType
import app.ui.builders.addCaptionText
import app.ui.builders.coverRecyclerView

class MyVoiceLayout(context: Context) : LifecycleViewGroup(context) {
    /**
     * Scoped to the hosting activity, so other views of that activity share this instance; the
     * cast fails if the context is not a ComponentActivity.
     */
    private val viewModel: MainViewModel by (context as ComponentActivity).viewModels()
    private val headerView: AppCompatTextView = addCaptionText(R.string.my_voice)
    private val trainAdapter = CoverAdapter()
    private val refreshLayout: SwipeRefreshLayout

    init {
        val header = LinearLayout(context)
        header.layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
        header.setMargins(top = dp(16), bottom = dp(16))

        SingTestEntryLayout(context).also {
            // Zero width with weight 1 on both cards splits the header row evenly; this card's
            // 12dp right margin forms the gap between them.
            it.layoutParams = LinearLayout.LayoutParams(0, dp(90), 1F)
            it.setMargins(right = dp(12))
            it.bind(SingTestEntryType.SING)
            it.onClick { view ->
                context.startActivity(Intent(context, SingTestActivity::class.java))
            }
        }.also { header.addView(it) }

        SingTestEntryLayout(context).also {
            it.layoutParams = LinearLayout.LayoutParams(0, dp(90), 1F)
            it.bind(SingTestEntryType.CELEBRITY)
            it.onClick { view ->
                context.startActivity(Intent(context, CelebrityTestActivity::class.java))
            }
        }.also { header.addView(it) }


        // The header adapter comes first, so grid position 0 is always the entry-card row that the
        // span lookup below widens.
        val concatAdapter = ConcatAdapter(ViewAdapter(header), trainAdapter)
        val rv = coverRecyclerView(concatAdapter)

        val lm = rv.layoutManager as GridLayoutManager
        // The header row spans the whole grid width; train items take one cell each.
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With a span count of 3, position 0 returns 3 and fills a row, while positions 1,
                // 2 and 3 each return 1 and share the next row.
                if (position > 0) return 1
                return lm.spanCount
            }
        }

        refreshLayout = SwipeRefreshLayout(context)
        refreshLayout.layoutParams = ViewGroup.MarginLayoutParams(-1, -1)
        refreshLayout.addView(rv)
        refreshLayout.clipChildren = false
        refreshLayout.setOnRefreshListener(MatchRefreshListener(this))
        addView(refreshLayout)
    }

    /** Pull-to-refresh: syncs the trained voices with the server, then stops the spinner. */
    suspend fun reloadTrainList() {
        viewModel.fetchTrainList()
        // Reached only after fetchTrainList returns, so the spinner stays visible for the whole
        // request.
        refreshLayout.isRefreshing = false
    }

    private fun setTrainList(trainModels: List<GenerationStatus>) {
        // The fixed myVoice item always leads the list, so an empty train table still shows one
        // cover cell.
        val intentItems = listOf(CoverItem.myVoice)
        trainAdapter.submitList(intentItems + trainModels.map { it.toCoverItem() })
    }

    override fun onLifecycleReady() {

        lifecycleScope.launch {
            // Each emission replaces the whole list; flowWithLifecycle stops collecting while the
            // lifecycle is below STARTED and restarts when it returns.
            RalneRixDatabase.instance.trainDao().observeAll()
                .flowWithLifecycle(lifecycle)
                .collect {
                    setTrainList(it)
                }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach; no list is set here, because the grid changes only through the
        // database flow collected in onLifecycleReady.
        lifecycleScope.launch { viewModel.fetchTrainList() }

        Analytics.logEvent2("my_voice_page_show")

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutChild(
            (headerView.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0,
            (headerView.layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
            Gravity.START,
            headerView,
        )

        // The refresh container starts at x 0, directly below the caption's bottom edge plus its
        // own top margin.
        layoutChild(
            0,
            headerView.bottom + ((refreshLayout.layoutParams as? MarginLayoutParams)?.topMargin ?: 0),
            Gravity.START,
            refreshLayout,
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec)
        val top = headerView.heightWithMargins
        // Passing the caption's height with margins as heightUsed leaves the container the rest,
        // e.g. an 800px height with a 60px caption gives 740px.
        measureChildWithMargins(refreshLayout, widthMeasureSpec, 0, heightMeasureSpec, top)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        const val EMPTY_INDEX = 0
    }
}
