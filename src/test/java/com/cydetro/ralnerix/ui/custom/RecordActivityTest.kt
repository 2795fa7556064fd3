/*
 * Drives the custom-voice wizard through one real recording under Robolectric. The wizard's record
 * entry starts RecordActivity for a result, the test taps the microphone to start and stop, checks
 * the RecordViewModel flags, and then hands the activity's result back to the wizard. The shadow
 * microphone source set here is process-wide, so clearSource resets it after every test.
 * RecordingStore.dir is wiped first so that the final count of one file depends only on this run.
 */
package com.cydetro.ralnerix.ui.custom

import android.Manifest
import android.app.Activity.RESULT_OK
import android.widget.ImageView
import androidx.activity.viewModels
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.UiKit
import com.cydetro.ralnerix.ui.UiKit.all
import com.cydetro.ralnerix.ui.UiKit.idle
import com.cydetro.ralnerix.ui.UiKit.tap
import com.cydetro.ralnerix.ui.UiKit.text
import com.cydetro.ralnerix.ui.custom.record.AudioBar
import com.cydetro.ralnerix.ui.custom.record.RecordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import storage.RecordingStore
import viewmodel.RecordViewModel
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordActivityTest {

    /**
     * Runs after every test so the silent source installed below does not carry over into later
     * tests that record through ShadowAudioRecord.
     */
    @After
    fun clearSource() = ShadowAudioRecord.clearSource()

    @Test
    fun recordingFromTheWizardReturnsItsFileToTheList() {
        UiKit.start()
        File(RecordingStore.dir).deleteRecursively()
        // A microphone that delivers silence in real time: 10 ms a read.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Each read blocks 10 ms and reports at most 320 bytes filled, so a recorder reading
            // in a loop gets data at a steady rate rather than all at once.
            override fun readInByteArray(b: ByteArray, off: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(10)
                return minOf(size, 320)
            }
        })
        // Granted up front so the recording path never waits on a runtime permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val wizard = Robolectric.buildActivity(CustomVoiceActivity::class.java).setup().get()
        wizard.layout.text(R.string.custom_record).tap()
        // The captured intent is used twice: to build RecordActivity and, at the end, to route its
        // result back to the wizard.
        val started = shadowOf(wizard).nextStartedActivityForResult

        val record = Robolectric.buildActivity(RecordActivity::class.java, started.intent).setup().get()
        // The mic is the first ImageView inside the first AudioBar, so adding an earlier ImageView
        // there would make the test tap a different view.
        val mic = record.window.decorView.all(AudioBar::class.java)[0].all(ImageView::class.java)[0]
        val viewModel by record.viewModels<RecordViewModel>()
        mic.tap()
        assertTrue(viewModel.isRecording.value!!)
        // About twenty 10 ms reads fit in 200 ms, which gives the recording a duration above zero.
        Thread.sleep(200)
        mic.tap()
        // Gives the stop time to be handled, so the asserts below see the finished state and the
        // result the activity set.
        idle(1000)
        assertTrue(viewModel.recordFinished.value!!)
        assertTrue(viewModel.recordDuration.value!! > 0)
        assertTrue(record.isFinishing)
        val result = shadowOf(record)
        assertEquals(RESULT_OK, result.resultCode)

        // Feeds the recorder's result code and intent to the wizard as the framework would on
        // return; the wizard must then show CustomVoiceLayout with the new file stored.
        shadowOf(wizard).receiveResult(started.intent, result.resultCode, result.resultIntent)
        assertTrue(wizard.layout.getChildAt(0) is CustomVoiceLayout)
        assertEquals(1, RecordingStore.audioFiles.size)
        assertTrue(RecordingStore.audioFiles[0].length() > 0)
    }
}
