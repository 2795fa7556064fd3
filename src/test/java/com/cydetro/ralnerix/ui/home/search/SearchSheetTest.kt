/*
 * Robolectric tests drive the home search sheet and the random song picker through their views the
 * way a user would, by typing, tapping rows, pressing back and confirming. They then check what
 * reaches analytics, the activity's MainViewModel and the dialog's showing state. setUp must run
 * UiKit.start before the themed host activity is built. openSheet fires the open action and hands
 * back the one SearchLayout in the newest dialog, and rows lays out a RecyclerView so its row
 * views exist. UiKit.waitFor bridges the suggestion and result loads, which do not finish at once.
 */
package com.cydetro.ralnerix.ui.home.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.main.MainViewModel
import app.ui.builders.showSheetDefault
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.UiKit
import com.cydetro.ralnerix.ui.UiKit.all
import com.cydetro.ralnerix.ui.UiKit.tap
import com.cydetro.ralnerix.ui.home.OpenSearchSheetAction
import com.cydetro.ralnerix.ui.home.RandomPicker
import com.cydetro.ralnerix.ui.home.RandomSong
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchSheetTest {
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        UiKit.start()
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The theme is applied after setup, so it reaches views inflated from this activity
        // afterwards, such as the sheet's content.
        activity.setTheme(R.style.Theme_Ralnerix)
    }

    /**
     * The action gets a fresh View as its argument, and the sheet is found by type in the latest
     * dialog's window; single throws if that window holds no SearchLayout or more than one.
     */
    private fun openSheet(): SearchLayout {
        OpenSearchSheetAction(activity).invoke(View(activity))
        return ShadowDialog.getLatestDialog().window!!.decorView.all(SearchLayout::class.java).single().apply {
            UiKit.idle()
            // Robolectric reports no window visibility for dialogs; a device does on show.
            dispatchWindowVisibilityChanged(View.VISIBLE)
        }
    }

    private fun RecyclerView.rows(): List<TextView> {
        // Plain ints passed as measure specs mean size 1080 and 1920 with mode UNSPECIFIED; the
        // layout pass is what creates the row children, and each child is cast to TextView, so a
        // row of any other view type would throw.
        measure(1080, 1920); layout(0, 0, 1080, 1920)
        return children.map { it as TextView }.toList()
    }

    @Test
    fun typeSuggestSearchBackAndPickSetsTheSong() {
        val sheet = openSheet()
        val dialog = ShadowDialog.getLatestDialog()
        // Opening the sheet must leave this as the newest Firebase event.
        assertEquals("home_inputLink_click", FirebaseAnalytics.getInstance(activity).events.last().key)
        val suggest = sheet.suggestLayout
        suggest.etSearch.setText("Summer")
        // "Summer" yields two suggestions and "Stone" yields one.
        UiKit.waitFor { suggest.suggestAdapter.itemCount == 2 }
        // Another term, then the first again: the cached suggestions show without a new call.
        suggest.etSearch.setText("Stone")
        UiKit.waitFor { suggest.suggestAdapter.itemCount == 1 }
        suggest.etSearch.setText("Summer")
        // This is checked without waiting, so the two suggestions must already be there when the
        // text changes back.
        assertEquals(2, suggest.suggestAdapter.itemCount)

        // Tapping a suggestion searches for its full text, which becomes the results title.
        suggest.rvSuggestions.rows().first { it.text == "Summer Rain" }.tap()
        val results = sheet.resultLayout
        assertTrue(results.isShown && !suggest.isShown)
        assertEquals("Summer Rain", results.tvTitle.text.toString())
        UiKit.waitFor { results.rvResults.adapter!!.itemCount == 1 }

        results.ivBack.tap()
        assertTrue(suggest.isShown && !results.isShown)

        // The IME search action searches the typed text itself, "Summer", which gives two results
        // rather than one.
        suggest.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("Summer", results.tvTitle.text.toString())
        UiKit.waitFor { results.rvResults.adapter!!.itemCount == 2 }
        // Result rows hold more than the title, so they are matched by prefix.
        results.rvResults.rows().first { it.text.startsWith("Summer Lights") }.tap()
        // viewModels on the same activity returns the activity-scoped MainViewModel, which holds
        // the song the sheet picked.
        val home by activity.viewModels<MainViewModel>()
        assertEquals(RandomSong("Summer Lights", "Aria Vale", "sl0001"), home.selectedCover.value)
        assertFalse(dialog.isShowing)

        // A new sheet opens on the suggestions; Cancel closes it.
        val again = openSheet()
        assertTrue(again.suggestLayout.isShown && !again.resultLayout.isShown)
        again.suggestLayout.tvCancel.tap()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun randomPickerShufflesAndConfirmHandsOnTheShownSong() {
        var picked: RandomSong? = null
        // onSelect records what the picker hands on, so it can be compared after Confirm.
        val picker = RandomPicker(activity).apply { onSelect = { picked = it } }
        picker.showSheetDefault()
        // Showing the picker already selects one of RandomSong.samples.
        val first = picker.selected
        assertTrue(first in RandomSong.samples)
        picker.tvShuffle.tap()
        assertNotEquals(first, picker.selected)
        // The shown song appears as title and artist on two lines of one TextView.
        assertTrue(picker.all(TextView::class.java).any { it.text == "${picker.selected.title}\n${picker.selected.artist}" })
        picker.tvConfirm.tap()
        assertEquals(picker.selected, picked)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
