/*
 * A Robolectric test checks that the delete confirmation sheet for a trained voice removes that
 * voice on the server and in the local Room database only when Delete is tapped. The voice is
 * first trained through UiKit and stored with the dao. A first sheet is cancelled and a second one
 * confirmed, and serverTrains asks the server for this device's training ids after each.
 */
package com.cydetro.ralnerix.ui.myvoice

import androidx.activity.ComponentActivity
import app.ralnerix.api.ApiRepositoryHolder
import app.ui.builders.showSheetDefault
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.ui.UiKit
import com.cydetro.ralnerix.ui.UiKit.tap
import com.cydetro.ralnerix.ui.UiKit.text
import com.cydetro.ralnerix.ui.UiKit.waitFor
import device.DeviceInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeleteVoiceTest {
    private val api get() = ApiRepositoryHolder.api
    private val dao get() = RalneRixDatabase.getInstance().trainDao()
    /**
     * The server is asked for this device's trainings, and a missing list becomes empty, so only
     * their ids remain.
     */
    private fun serverTrains() = runBlocking { api.getTrainStatusList(DeviceInfo.imei(), "").data?.trains.orEmpty().map { it.trainId } }

    @Test
    fun confirmCancelsTheTrainingOnTheServerAndDropsTheRow() {
        UiKit.start()
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // A voice this device trained, as the server and the database know it.
        val trained = UiKit.trainVoice().also { runBlocking { dao.insert(it) } }
        // Each call builds a new sheet bound to the voice and shows it, returning the layout
        // together with its dialog.
        fun sheet() = DeleteConfirmLayout(host).apply { callback = trained.toCoverItem() }
            .let { it to it.showSheetDefault(true) }

        val (kept, keptDialog) = sheet()
        kept.text(android.R.string.cancel).tap()
        assertFalse(keptDialog.isShowing)
        // Cancel only closes the sheet; the server still has the training.
        assertTrue(trained.trainId in serverTrains())

        val (layout, dialog) = sheet()
        layout.text(R.string.delete).tap()
        // The sheet closes only after the delete finishes, so the checks of database and server
        // wait for that.
        waitFor { !dialog.isShowing }
        assertEquals(emptyList<Any>(), runBlocking { dao.getAll() }.filter { it.trainId == trained.trainId })
        assertFalse(trained.trainId in serverTrains())
    }
}
