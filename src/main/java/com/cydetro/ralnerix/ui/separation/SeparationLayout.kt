/*
 * Builds the stems page from a title, a search icon, a result list and a new-separation button,
 * and keeps the list in step with the server while the page is started. keepInStep alternates
 * between the database and the network: it shows stored rows, fetches the list, asks for a fresh
 * status on unfinished rows, stores them and shows again. It repeats every POLL_MS until no row is
 * pending. The adapter is fed only from the database, through showStored.
 */
package com.cydetro.ralnerix.ui.separation

import adapter.SearchResultsAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ralnerix.api.ApiRepositoryHolder
import app.ralnerix.api.NetworkCall
import com.cydetro.common.LifecycleViewGroup
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.ui.separation.search.SeparationSearchLayout
import com.cydetro.ralnerix.ui.separation.select.SeparationGuideActivity
import com.cydetro.ralnerix.ui.main.MainActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import device.DeviceInfo
import entity.SeparationResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.AppConstants
import views.clickEffect
import views.colorOf
import views.dp
import views.imageView
import views.layoutChild
import views.measuredHeightWithMargins
import views.onClick
import views.recyclerView
import views.setFontWeight
import views.setMargins
import views.textView

/**
 * The stems page (MainLayout page 2): the user's separations from the database, brought in step
 * with the server whenever the page shows, with search and a new-separation button.
 */
class SeparationLayout(context: Context) : LifecycleViewGroup(context) {

    private val titleView = textView(height = 44.dp) {
        setMargins(left = 16.dp)
        setText(R.string.separation_page_title)
        setTextColor(Color.WHITE)
        textSize = 20f
        setFontWeight(600)
        gravity = Gravity.CENTER_VERTICAL
    }

    val searchIcon = imageView(44.dp, 44.dp) {
        setMargins(right = 8.dp)
        setImageResource(R.drawable.search_lic)
        scaleType = ImageView.ScaleType.CENTER
        clickEffect()
        onClick { openSearch() }
    }

    val resultsAdapter = SearchResultsAdapter(false)

    private val listView = recyclerView {
        // The 72dp bottom margin leaves room under the list for the 48dp button and the button's
        // 16dp bottom margin.
        setMargins(top = 8.dp, bottom = 72.dp)
        adapter = resultsAdapter
    }

    val newButton = textView(ViewGroup.LayoutParams.MATCH_PARENT, 48.dp) {
        setMargins(left = 16.dp, right = 16.dp, bottom = 16.dp)
        setText(R.string.separation_new)
        setTextColor(Color.WHITE)
        textSize = 16f
        setFontWeight(600)
        gravity = Gravity.CENTER
        setBackgroundColor(colorOf(R.color.c_6457DF))
        onClick {
            val intent = Intent(context, SeparationGuideActivity::class.java)
            // On the main screen its result comes back to MainActivity, which asks for a rating.
            (context as? MainActivity)?.openFolderLauncher?.launch(intent) ?: context.startActivity(intent)
        }
    }

    /**
     * repeatOnLifecycle cancels keepInStep when the owner drops below STARTED and runs it again
     * from the start when the owner returns, so polling stops while the page is hidden.
     */
    override fun onLifecycleReady() {
        // Each time the page is attached, or its window shows again (back from a new separation),
        // it syncs again.
        lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) { keepInStep() } }
    }

    private suspend fun showStored() {
        val rows = RalneRixDatabase.instance.separationDao().search("%")
        // An empty table becomes a one-item list holding SeparationResult.EMPTY, not an empty
        // list.
        resultsAdapter.submitList(rows.ifEmpty { listOf(SeparationResult.EMPTY) })
    }

    /** Stores the server's list, polls unfinished separations until they end. */
    private suspend fun keepInStep() {
        val dao = RalneRixDatabase.instance.separationDao()
        val imei = DeviceInfo.getImei()
        while (true) {
            // Stored rows are shown before the network call, so the page fills at once even when
            // the request is slow.
            showStored()
            val response = NetworkCall.execute {
                ApiRepositoryHolder.api.getSeparationList(imei, LIST_LENGTH, AppConstants.KEY_FROM)
            }
            var pending = false
            // A null data or list counts as no rows: nothing is stored, pending stays false and
            // the loop ends.
            for (row in response.data?.list.orEmpty()) {
                // Rows that are already finished are stored as given. The others get a fresh
                // status call, and the listed row is used when that call returns no data.
                val fresh = if (row.separationStatus in FINISHED) row else NetworkCall.execute {
                    ApiRepositoryHolder.api.getSeparationStatus(row.id, imei, true, AppConstants.KEY_FROM)
                }.data ?: row
                // Example: rows with the statuses success, failed and running lead to one status
                // call. If that call still reports running, pending becomes true, and the loop
                // waits 3000 ms and starts over.
                pending = pending || fresh.separationStatus !in FINISHED
                dao.insert(fresh)
            }
            showStored()
            if (!pending) return
            delay(POLL_MS)
        }
    }

    fun openSearch() {
        val dialog = BottomSheetDialog(context)
        val sheet = SeparationSearchLayout(context)
        sheet.dismissCallback = dialog::dismiss
        // The sheet is three quarters of the screen height, for example 1800px on a 2400px
        // display.
        sheet.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels * 3 / 4)
        dialog.setContentView(sheet)
        // The sheet opens expanded, and with skipCollapsed set, dragging it down dismisses it
        // instead of stopping half open.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.skipCollapsed = true
        dialog.show()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChild(16.dp, 0, Gravity.START, titleView)
        layoutChild(8.dp, 0, Gravity.END, searchIcon)
        layoutChild(0, titleView.bottom + 8.dp, Gravity.START, listView)
        // The button's top is the layout height minus the button's height with margins, which pins
        // it to the bottom edge.
        layoutChild(16.dp, b - t - newButton.measuredHeightWithMargins, Gravity.START, newButton)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(searchIcon, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(newButton, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // The list gets the title's height as used space, so it is sized to what remains below the
        // title.
        measureChildWithMargins(listView, widthMeasureSpec, 0, heightMeasureSpec, titleView.measuredHeightWithMargins)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        private const val LIST_LENGTH = 100
        private const val POLL_MS = 3000L
        /**
         * Only these two statuses end polling. Any other status, including an unknown one, keeps
         * the row pending.
         */
        private val FINISHED = setOf(SearchResultsAdapter.STATUS_SUCCESS, "FAILED")
    }
}
