/*
 * Robolectric tests run the sing test and the celebrity test from opening through recording,
 * payment checks, server polling and results, using a fake microphone and the test server. open
 * starts a test the way a card does and tells its page it is visible, mic feeds a fixed amount of
 * audio, record taps the record button, waits for that much recorded time and taps again, and
 * until polls a condition. paid puts the app in its pay build with a chosen payment answer, and
 * tearDown clears both that property and the microphone source. setUp empties the recording
 * directory, so file checks see only the current test's takes.
 */
package com.cydetro.ralnerix.ui.myvoice

import alipay.AlipayManager
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import app.alipay.PageInfo
import app.alipay.PayData
import app.alipay.PayResult
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.UiKit
import com.cydetro.ralnerix.ui.UiKit.all
import com.cydetro.ralnerix.ui.UiKit.idle
import com.cydetro.ralnerix.ui.UiKit.string
import com.cydetro.ralnerix.ui.UiKit.tap
import com.cydetro.ralnerix.ui.UiKit.text
import com.cydetro.ralnerix.ui.myvoice.match.celebritytest.CelebrityTestActivity
import com.cydetro.ralnerix.ui.myvoice.match.celebritytest.CelebrityTestRecordingLayout
import com.cydetro.ralnerix.ui.myvoice.match.celebritytest.CelebrityTestWaitingLayout
import com.cydetro.ralnerix.ui.myvoice.match.celebritytest.result.ArtistCoverView
import com.cydetro.ralnerix.ui.myvoice.match.celebritytest.result.CelebrityTestResultLayout
import com.cydetro.ralnerix.ui.myvoice.match.singtest.SingTestActivity
import com.cydetro.ralnerix.ui.myvoice.match.singtest.SingTestRecordButton
import com.cydetro.ralnerix.ui.myvoice.match.singtest.SingTestWaitingLayout
import com.cydetro.ralnerix.ui.myvoice.match.singtest.result.SingTestResultLayout
import myvoice.match.BaseRecordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import storage.RecordingStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VoiceMatchTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var host: ComponentActivity

    @Before
    fun setUp() {
        UiKit.start()
        // Recordings left by an earlier test would break the check that Retry leaves no audio
        // files.
        File(RecordingStore.dir).deleteRecursively()
        host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        ShadowAudioRecord.clearSource()
        System.clearProperty("ralnerix.payApp")
    }

    /** The pay build, with the pay server's answer for this device. */
    private fun paid(paid: Boolean) {
        System.setProperty("ralnerix.payApp", "true")
        AlipayManager.checkPayment(host, object : PageInfo {
            // The stub reports payment status 0 with PayData carrying the chosen value;
            // createOrder only returns an empty result.
            override suspend fun checkPayment() = PayResult(0, data = PayData(paid))
            override suspend fun createOrder(productId: String) = PayResult<String>()
        })
        // Idling lets the payment check finish before a test opens.
        idle()
    }

    /** Opens a test as the My Voice cards do. */
    private fun <A : BaseRecordActivity> open(type: Class<A>, micAllowed: Boolean = true): A {
        if (micAllowed) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        host.startActivity(Intent(host, type))
        val intent = shadowOf(host).nextStartedActivity
        // The intent must resolve to a declared activity, as it would when a card starts it.
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        // Reading screen here dispatches the visibility change to the first page as soon as the
        // activity is set up.
        return Robolectric.buildActivity(type, intent).setup().get().also { it.screen }
    }

    /** The page shown; Robolectric's window stays GONE, so the page is told it is visible. */
    private val BaseRecordActivity.screen get() = layout.getChildAt(0).also { it.dispatchWindowVisibilityChanged(View.VISIBLE) }

    /**
     * A condition gets 400 tries, each idling the UI for 100 and then sleeping 5 ms, before the
     * test fails with a timeout.
     */
    private fun until(done: () -> Boolean) {
        repeat(400) {
            idle(100)
            if (done()) return
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    /** A microphone with ms of audio (16 kHz 16-bit mono) at once, then no more. */
    private fun mic(ms: Long) {
        // At 16,000 samples a second of 2 bytes each, a millisecond is 32 bytes, so mic(60_000)
        // offers 1,920,000 bytes; every read takes at most what is left, and reads return 0 after
        // that.
        var left = ms * 32
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(b: ByteArray, off: Int, size: Int, blocking: Boolean) =
                minOf(size.toLong(), left).toInt().also { left -= it }
        })
    }

    /** Records a take ms long, then stops. */
    private fun BaseRecordActivity.record(ms: Long) {
        val button = layout.all(SingTestRecordButton::class.java)[0]
        mic(ms)
        button.tap()
        // The take is stopped only once the view model's duration reaches the requested
        // milliseconds.
        until { viewModel.duration.value!! >= ms }
        button.tap()
    }

    @Test
    fun theMyVoiceCardsOpenBothTestsOnTheRecordingScreen() {
        for (type in listOf(SingTestActivity::class.java, CelebrityTestActivity::class.java)) {
            val test = open(type)
            // Both test types open on the same recording layout.
            assertTrue(test.screen is CelebrityTestRecordingLayout)
            test.layout.text(R.string.sing_test_click_record)
        }
    }

    @Test
    fun recordingAsksForTheMicrophoneAndCancelsShortTakes() {
        val denied = open(CelebrityTestActivity::class.java, micAllowed = false)
        denied.layout.all(SingTestRecordButton::class.java)[0].tap()
        val request = shadowOf(denied).lastRequestedPermission
        // Denying the microphone permission shows a toast and closes the test.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(string(R.string.microphone_permission_required), ShadowToast.getTextOfLatestToast())
        assertTrue(denied.isFinishing)
        // Clearing the started activities drops any left behind by the denied attempt.
        shadowOf(denied).clearNextStartedActivities()

        val test = open(CelebrityTestActivity::class.java)
        val button = test.layout.all(SingTestRecordButton::class.java)[0]
        mic(2000)
        button.tap()
        assertTrue(test.viewModel.isRecording.value!!)
        test.layout.text(R.string.sing_test_lyrics_recording)
        until { test.viewModel.duration.value!! >= 2000 }
        // About two seconds of audio shows as a timer between 00:02 and 00:09.
        assertTrue(test.layout.all(TextView::class.java).any { it.text.matches(Regex("00:0[2-9]")) })
        button.tap()
        // Under a minute: cancelled, nothing submitted.
        assertEquals(string(R.string.toast_too_short), ShadowToast.getTextOfLatestToast())
        test.layout.text(R.string.sing_test_record_cancelled)
        // Status 0 and no started activity mean nothing was sent to matching.
        assertEquals(0, test.viewModel.matchStat.value)
        assertEquals(null, shadowOf(test).nextStartedActivity)
    }

    @Test
    fun aNonSubscribersTakeOpensThePaywall() {
        paid(false)
        val test = open(CelebrityTestActivity::class.java)
        // A full minute passes the length check, so only the payment answer decides what follows.
        test.record(60_000)
        idle()
        val page = shadowOf(test).nextStartedActivity
        assertEquals("com.cydetro.ralnerix.ui.subscription.PayGuideActivity", page.component!!.className)
        // The paywall is told which test it came from through the view model's recordName.
        assertEquals(test.viewModel.recordName, page.getStringExtra("config_name"))
        assertEquals(0, test.viewModel.matchStat.value)
    }

    @Test
    fun celebrityTestSubmitsPollsAndSharesTheTopFourArtists() {
        paid(true)
        val test = open(CelebrityTestActivity::class.java)
        // Each status query starts with a loading value; a reply that goes on polling is
        // replaced by the next query's loading value before others see it.
        val polls = ArrayList<Pair<Long, String>>()
        test.viewModel.fetchResult.observeForever { r ->
            polls.add(SystemClock.uptimeMillis() to (r.data?.generationStatus ?: "query"))
        }
        test.record(60_000)
        until { test.screen is CelebrityTestWaitingLayout }
        until { test.screen is CelebrityTestResultLayout }
        // Three queries are seen before SUCCESS, each at least 2000 ms after the one before, so
        // polling waits between queries.
        assertEquals(listOf("query", "query", "query", "SUCCESS"), polls.map { it.second })
        assertTrue(polls.zipWithNext().all { (a, b) -> b.first - a.first >= 2000 })

        val artists = test.viewModel.selectedTimbre.value!!.getClosestArtists()!!
        assertEquals(4, artists.size)
        val result = test.screen as CelebrityTestResultLayout
        // Exact specs give the result layout a fixed 1080 by 1920 size, so its artist covers are
        // laid out.
        val exact = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        result.measure(exact(1080), exact(1920))
        result.layout(0, 0, 1080, 1920)
        until { result.all(ArtistCoverView::class.java).size == 4 }
        // The covers must appear in the order of the four closest artists.
        assertEquals(artists.map { it.artist }, result.all(ArtistCoverView::class.java).map { it.titleView.text.toString() })

        result.text(R.string.share).performClick()
        until { shadowOf(test).peekNextStartedActivity() != null }
        val chooser = shadowOf(test).nextStartedActivity
        // The share starts a chooser that wraps the real send intent.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", send.type)
        val png = app.contentResolver.openInputStream(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!.use { it.readBytes() }
        // More than 1000 bytes shows an image was actually written to the shared URI.
        assertTrue(png.size > 1000)
    }

    @Test
    fun singTestShowsItsResultRetriesAndFailsBackToRecording() {
        paid(true)
        val test = open(SingTestActivity::class.java)
        test.record(60_000)
        until { test.screen is SingTestWaitingLayout }
        until { test.screen is SingTestResultLayout }
        val timbre = test.viewModel.selectedTimbre.value!!
        // first throws if no TextView shows the vocal type.
        test.layout.all(TextView::class.java).first { it.text.toString() == timbre.getVocalType() }
        val rows = test.layout.all(RecyclerView::class.java)
        // The two lists show as many rows as there are closest artists and closest songs.
        assertEquals(listOf(timbre.getClosestArtists()!!.size, timbre.getClosestSongs()!!.size), rows.map { it.adapter!!.itemCount })

        test.layout.text(R.string.singtest_retry).tap()
        // Retry returns to the start screen, resets the status and deletes the recording.
        test.showsStartState()
        assertEquals(0, test.viewModel.matchStat.value)
        assertTrue(RecordingStore.audioFiles.isEmpty())

        // A failed upload: the failure toast, then the recording screen again.
        UiKit.server.failOnce("cover/closest-timbre")
        test.record(60_000)
        until { ShadowToast.getTextOfLatestToast() == string(R.string.match_failed) }
        test.showsStartState()
        assertFalse(test.viewModel.isRecording.value!!)
    }

    /** The recording screen as it first shows: the record hint and no time. */
    private fun BaseRecordActivity.showsStartState() {
        assertTrue(screen is CelebrityTestRecordingLayout)
        layout.text(R.string.sing_test_click_to_record)
        // A mm:ss time on screen would mean the timer was not reset.
        assertTrue(layout.all(TextView::class.java).none { it.text.matches(Regex("\\d\\d:\\d\\d")) })
    }
}
