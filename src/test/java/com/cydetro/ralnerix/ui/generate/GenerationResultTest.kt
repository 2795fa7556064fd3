/*
 * Covers GenerationResultActivity end to end against UiKit's shared AppServer. generated uploads a
 * small audio file, polls the stored record until it succeeds, and tells ShadowMediaPlayer that
 * the result URL lasts 95 seconds. open then starts the activity with the id and waits until the
 * layout holds the record. Tests drive playback, save, share, export, the hint bubble and the back
 * confirmation through child indexes of GenerationResultLayout, so reordering those children
 * breaks them. exported writes a three-byte mp4 where the page looks for a finished video, which
 * lets the save and share paths run without encoding. The companion's findIn and find are also
 * used by the other UI tests.
 */
package com.cydetro.ralnerix.ui.generate

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.ralnerix.api.ApiRepositoryHolder
import app.ralnerix.api.ProgressRequestBody
import com.cydetro.ralnerix.room.GenerationRecord
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.ui.dialog.ProgressLayout
import com.cydetro.ralnerix.ui.separation.select.SeparationGuideActivity
import com.google.firebase.analytics.FirebaseAnalytics
import device.DeviceInfo
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import com.cydetro.ralnerix.ui.UiKit
import server.AppServer
import util.AppConstants
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GenerationResultTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * 4,000 bytes where byte i is i*3 truncated to 8 bits; the export test compares them byte for
     * byte to show the downloaded cover is exactly what was uploaded.
     */
    private val audioBytes = ByteArray(4_000) { (it * 3).toByte() }

    @Before
    fun setUp() = UiKit.start()

    // A cover generated from an upload and polled to SUCCESS, stored as the app stores it.
    private fun generated(): GenerationRecord = runBlocking {
        val file = File(app.cacheDir, "take.m4a").apply { writeBytes(audioBytes) }
        // A multipart form with the model, key, device id and a file part sent through
        // ProgressRequestBody.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("modelId", "v1").addFormDataPart("keyfrom", AppConstants.keyFrom)
            .addFormDataPart("imei", DeviceInfo.getImei())
            .addFormDataPart("audioFile", file.name, ProgressRequestBody(0, file, null)).build()
        // getOrThrow fails the test here if the server rejects the upload.
        val record = ApiRepositoryHolder.api.generateCover(body).getOrThrow()
        val dao = RalneRixDatabase.instance.coverRecordDao()
        dao.insert(record)
        // Reads the row again on each pass and calls queryStatus on it; the loop ends only once
        // the stored row reports success.
        while (!dao.findById(record.generationId)!!.isSucceeded()) dao.findById(record.generationId)!!.queryStatus()
        dao.findById(record.generationId)!!.also {
            // Registers a 95,000 ms duration for the result URL, which the page shows as 01:35 (95
            // s is 1 min 35 s).
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.destUrl), ShadowMediaPlayer.MediaInfo(95_000, 0))
        }
    }

    // Started as MainActivity's launcher starts it: the generation id as the extra.
    private lateinit var controller: ActivityController<GenerationResultActivity>

    /**
     * Keeps the controller in a field so a test can pause the latest activity later. Waits for
     * layout.record because it is not set when setup returns.
     */
    private fun open(id: String): Pair<GenerationResultActivity, GenerationResultLayout> {
        val intent = Intent(app, GenerationResultActivity::class.java)
            .putExtra(GenerationResultActivity.EXTRA_GENERATION_ID, id)
        controller = Robolectric.buildActivity(GenerationResultActivity::class.java, intent).setup()
        val activity = controller.get()
        // The layout is taken as the first child of the content frame, so the activity must set it
        // directly as its content view.
        val layout = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as GenerationResultLayout
        UiKit.waitFor { layout.record != null }
        return activity to layout
    }

    /**
     * Puts a three-byte file at share/<id>.mp4, the path the page treats as an already made video,
     * so save and share go ahead without encoding.
     */
    private fun exported(activity: GenerationResultActivity, id: String) =
        File(activity.getExternalFilesDir("share"), "$id.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }

    // Taps closer than the click interval count as one.
    private fun View.tap() {
        // Advancing the clock a second before every click keeps consecutive taps apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        performClick()
    }

    // Children: title, back, cover, play, name, subtitle, seek, time, duration, 4 actions, share, bubble.
    private fun GenerationResultLayout.action(i: Int) = getChildAt(9 + i)

    @Test
    fun opensTheRecordAndPlaysPausesAndSeeks() {
        val record = generated()
        val (_, layout) = open(record.generationId)
        val texts = layout.children.filterIsInstance<TextView>().map { it.text.toString() }.toList()
        assertTrue(texts.containsAll(listOf("Your Cover", "Nova", record.srcTitle)))
        // Started once prepared.
        UiKit.waitFor { layout.mediaPlayer?.isPlaying == true }
        // The 95,000 ms registered in generated(), shown as minutes and seconds.
        assertEquals("01:35", layout.durationText.text.toString())

        layout.getChildAt(3).tap()
        assertFalse(layout.mediaPlayer!!.isPlaying)
        // A user pause holds when the window comes back.
        layout.dispatchWindowVisibilityChanged(View.GONE)
        layout.dispatchWindowVisibilityChanged(View.VISIBLE)
        assertFalse(layout.mediaPlayer!!.isPlaying)
        layout.getChildAt(3).tap()
        // After the user taps play again, hiding the window pauses playback and showing it resumes
        // it, unlike the user pause above.
        layout.dispatchWindowVisibilityChanged(View.GONE)
        assertFalse(layout.mediaPlayer!!.isPlaying)
        layout.dispatchWindowVisibilityChanged(View.VISIBLE)
        assertTrue(layout.mediaPlayer!!.isPlaying)

        // Paused first, so the later isPlaying check shows that ending a seek restarts playback.
        layout.mediaPlayer!!.pause()
        layout.progressBar.progress = 30_000
        // The shadow exposes the seek bar's listener, so stop-tracking is called directly with
        // progress already at 30,000 ms.
        shadowOf(layout.progressBar).onSeekBarChangeListener.onStopTrackingTouch(layout.progressBar)
        shadowOf(Looper.getMainLooper()).idle()
        // Checked with >= because playback may have moved on since the seek.
        assertTrue(layout.mediaPlayer!!.currentPosition >= 30_000)
        assertTrue(layout.mediaPlayer!!.isPlaying)
    }

    @Test
    fun saveToastsAndThenBackLeaves() {
        val record = generated()
        val (activity, layout) = open(record.generationId)
        exported(activity, record.generationId)
        layout.action(0).tap()
        // Waits until saving has started; the toast and the analytics key for the click are then
        // in place.
        UiKit.waitFor { layout.shareHelper.isSaving }
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast())
        assertEquals("songDetail_save_click", FirebaseAnalytics.getInstance(app).events.last().key)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sharesToStoriesOrTheShareSheet() {
        val record = generated()
        val (activity, layout) = open(record.generationId)
        exported(activity, record.generationId)
        // No Facebook app: the share sheet takes the video.
        layout.action(1).tap()
        // With no story app registered, the share goes to a chooser wrapping an ACTION_SEND
        // intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra(Intent.EXTRA_INTENT) as Intent?)!!.action)

        // Adds an app that accepts the story action for video/mp4, so action 2 takes the story
        // path instead of the chooser.
        val instagram = ComponentName("com.instagram.android", "com.instagram.android.StoryShare")
        shadowOf(app.packageManager).addActivityIfNotPresent(instagram)
        shadowOf(app.packageManager).addIntentFilterForActivity(instagram,
            IntentFilter("com.instagram.share.ADD_TO_STORY").apply { addDataType("video/mp4") })
        layout.action(2).tap()
        // The story intent carries a content URI, not a file path.
        val story = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.instagram.share.ADD_TO_STORY", story.action)
        assertEquals("content", story.data!!.scheme)

        // With a video already made, action 3 goes straight to a chooser; in the next test, where
        // none exists, it downloads and exports first.
        layout.action(3).tap()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun preparingDownloadsTheCoverAndReportsAFailedExport() {
        val record = generated()
        val (activity, layout) = open(record.generationId)
        // Nothing has been exported here, so action 3 starts the download and the export.
        layout.action(3).tap()
        // The import dialog's body shows the progress under its spinner.
        val body = ShadowDialog.getLatestDialog().window!!.decorView.find<ProgressLayout>()
        // The message starts with this prefix while progress is being reported.
        UiKit.waitFor { body.messageView.text.startsWith("Preparing video ") }
        assertEquals(View.VISIBLE, body.messageView.visibility)
        UiKit.waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The download ran; the encoder (MediaCodec) cannot run here, so the export reports its
        // failure and leaves no partial video behind.
        val share = activity.getExternalFilesDir("share")
        // The download is stored in the share directory as <id>.m4a and matches the 4,000 uploaded
        // bytes.
        assertArrayEquals(audioBytes, File(share, "${record.generationId}.m4a").readBytes())
        assertEquals("The video could not be made. Please try again.", ShadowToast.getTextOfLatestToast())
        assertFalse(File(share, "${record.generationId}.mp4").exists())
        // A failed export starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun shareSendsTheVideoToSeparationAndItsResultClosesThePage() {
        val record = generated()
        val (activity, layout) = open(record.generationId)
        val video = exported(activity, record.generationId)
        // The share button is kept hidden; its click is what the code joins to it.
        layout.getChildAt(13).tap()
        val guide = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SeparationGuideActivity::class.java.name, guide.component!!.className)
        // The guide receives the video's absolute path in the file_path extra.
        assertEquals(video.absolutePath, guide.getStringExtra("file_path"))
        // RESULT_OK from the guide finishes this page.
        shadowOf(activity).receiveResult(guide, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun hintBubbleShowsOnce() {
        val record = generated()
        val (_, layout) = open(record.generationId)
        val bubble = layout.getChildAt(14)
        assertEquals(View.VISIBLE, bubble.visibility)
        // An ACTION_DOWN at (10, 10). While the bubble shows, the layout intercepts the touch and
        // hides the bubble.
        val down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        assertTrue(layout.onInterceptTouchEvent(down))
        assertEquals(View.GONE, bubble.visibility)
        // Opening the same record again gives 14 children instead of 15, so the bubble is not
        // added a second time.
        assertEquals(14, open(record.generationId).second.childCount)
    }

    @Test
    fun backBeforeSavingAsksThenSavesOrLeaves() {
        val record = generated()
        val (activity, _) = open(record.generationId)
        exported(activity, record.generationId)
        // Back with a made but unsaved video opens the CloseConfirmLayout sheet instead of
        // finishing.
        activity.onBackPressedDispatcher.onBackPressed()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView.find<CloseConfirmLayout>()
        assertFalse(activity.isFinishing)
        // Child 3 of the sheet saves and then leaves; child 4, used with the second activity
        // below, leaves without saving.
        sheet.getChildAt(3).tap()
        UiKit.waitFor { activity.isFinishing }
        // The saved toast is a popup over the page, gone once the page pauses.
        val popup = { WindowManagerGlobal.getInstance().windowViews.any { v -> findIn(v, TextView::class.java)?.text == "Saved to the gallery" } }
        assertTrue(popup())
        // controller holds the activity being left here, the last one opened, so pausing it must
        // also remove the popup.
        controller.pause()
        assertFalse(popup())

        // A fresh activity has saved nothing, so back asks again.
        val (other, _) = open(record.generationId)
        other.onBackPressedDispatcher.onBackPressed()
        ShadowDialog.getLatestDialog().window!!.decorView.find<CloseConfirmLayout>().getChildAt(4).tap()
        assertTrue(other.isFinishing)
    }

    companion object {
        /**
         * Reified so callers give only the type; requireNotNull throws if no view of that type is
         * found.
         */
        inline fun <reified T : View> View.find(): T = requireNotNull(findIn(this, T::class.java))

        /**
         * Depth-first in pre-order: a matching view is returned itself, otherwise the first match
         * found among its children in order, or null.
         */
        fun <T : View> findIn(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
        else (v as? ViewGroup)?.children?.firstNotNullOfOrNull { findIn(it, type) }

        // One server for the whole run: the app's client is built once, for the first one started.
        val server: AppServer get() = UiKit.server
    }
}
