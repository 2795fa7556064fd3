/*
 * Checks the GeneratingLayout sheet that follows a stored GenerationRecord by its id. Each test
 * writes a record with a status to the Room DAO, opens the sheet over a GenerationResultActivity,
 * and watches whether the dialog closes. sheetFor shows the sheet before calling loadProgress and
 * drains the main looper. It then sends the visible-window event by hand, which moves the layout's
 * lifecycle to RESUMED. For a record that starts in the queue, a later upsert to SUCCESS closes
 * the sheet. A FAILED record closes it with a toast.
 */
package com.cydetro.ralnerix.ui.generate

import android.content.Intent
import android.os.Looper
import android.view.View
import app.ui.builders.showSheetDefault
import com.cydetro.ralnerix.room.GenerationRecord
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.ui.UiKit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GeneratingLayoutTest {
    /**
     * A getter, so the DAO is looked up from RalneRixDatabase.instance on each use, after
     * UiKit.start has run.
     */
    private val dao get() = RalneRixDatabase.instance.coverRecordDao()

    @Before
    fun setUp() = UiKit.start()

    // The sheet as HomeLayout opens it after a generate call, following the stored record.
    private fun sheetFor(id: String) = Robolectric.buildActivity(
        GenerationResultActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), GenerationResultActivity::class.java)
    ).setup().get().let { activity ->
        GeneratingLayout(activity).let { layout ->
            layout.titleText.text = "Nova"
            // Shown before loadProgress, so the record is followed by a layout that is already in
            // a window.
            val dialog = layout.showSheetDefault()
            layout.loadProgress(id)
            // Drains the main looper so the work queued by show and loadProgress has run before
            // the visibility event.
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric reports no window visibility for dialogs; a device does on show.
            layout.dispatchWindowVisibilityChanged(View.VISIBLE)
            dialog
        }
    }

    @Test
    fun closesWhenTheRecordSucceeds() {
        // IN_QUEUE leaves the sheet open, which the isShowing check below depends on.
        runBlocking { dao.insert(GenerationRecord("g1", "IN_QUEUE")) }
        val dialog = sheetFor("g1")
        val layout = GenerationResultTest.findIn(dialog.window!!.decorView, GeneratingLayout::class.java)!!
        assertEquals(androidx.lifecycle.Lifecycle.State.RESUMED, layout.lifecycle.currentState)
        assertTrue(dialog.isShowing)
        // upsert on the same id changes the stored status; the open sheet must react to this
        // change on its own.
        runBlocking { dao.upsert(GenerationRecord("g1", "SUCCESS")) }
        UiKit.waitFor { !dialog.isShowing }
    }

    @Test
    fun failureToastsAndCloses() {
        runBlocking { dao.insert(GenerationRecord("g2", "FAILED")) }
        val dialog = sheetFor("g2")
        UiKit.waitFor { !dialog.isShowing }
        // A record that is already FAILED when the sheet loads is enough to toast and close.
        assertEquals("The generation failed. Please try again.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun closeIconDismisses() {
        // GENERATING keeps the sheet open, so only the close icon at child 0 can dismiss it.
        runBlocking { dao.insert(GenerationRecord("g3", "GENERATING")) }
        val dialog = sheetFor("g3")
        val layout = GenerationResultTest.findIn(dialog.window!!.decorView, GeneratingLayout::class.java)!!
        layout.getChildAt(0).performClick()
        assertFalse(dialog.isShowing)
    }
}
