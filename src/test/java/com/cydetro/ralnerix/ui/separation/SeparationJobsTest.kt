/*
 * Drives the separation screens end to end under Robolectric against UiKit's shared test server:
 * the results page, the search sheet, the guide that uploads a file, the mode lock that follows
 * the subscription, and the player with its export. Server calls finish on other threads, so tests
 * pump the main looper with until() until the expected state appears. finishedSeparation() makes
 * real separations through the API and polls their status. playActivity() registers stem lengths
 * with the shadow media player before opening the player. setUp() starts UiKit and points
 * ContextProvider at this test's application before each test.
 */
package com.cydetro.ralnerix.ui.separation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.ralnerix.api.ApiRepositoryHolder
import com.cydetro.common.ContextProvider
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.ui.separation.play.PlayActivity
import com.cydetro.ralnerix.ui.separation.play.PlayItemView
import com.cydetro.ralnerix.ui.separation.play.PlayLayout
import com.cydetro.ralnerix.ui.separation.play.export.ExportSettingLayout
import com.cydetro.ralnerix.ui.separation.search.SearchEmptyView
import com.cydetro.ralnerix.ui.separation.search.SeparationSearchLayout
import com.cydetro.ralnerix.ui.separation.select.ModeItemView
import com.cydetro.ralnerix.ui.separation.select.SelectModeLayout
import com.cydetro.ralnerix.ui.separation.select.SeparationGuideActivity
import com.tencent.mmkv.MMKV
import device.DeviceInfo
import entity.SeparationResult
import kotlinx.coroutines.runBlocking
import model.SeparationState
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import billing.SubscriptionManager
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.cydetro.ralnerix.ui.UiKit
import com.cydetro.ralnerix.ui.UiKit.all
import server.AppServer
import util.AppConstants
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SeparationJobsTest {
    /**
     * A getter, so each read returns the application Robolectric made for the running test rather
     * than one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read through the holder on every access; finishedSeparation sends its upload and status
     * calls through it.
     */
    private val api get() = ApiRepositoryHolder.api

    @Before
    fun setUp() {
        UiKit.start()
        // Robolectric makes a new application for each test, so the context provider is pointed at
        // the current one every time.
        ContextProvider.appContext = app
    }

    /** Runs the main looper while server calls finish on their own threads. */
    private fun until(condition: () -> Boolean) {
        // At most 200 rounds of 100 ms looper time plus a 20 ms real sleep: a condition gets at
        // least 4 s of real time (200 × 20 ms) and 20 s of shadowed main-thread time before the
        // test fails.
        repeat(200) {
            // idleFor moves the shadowed clock forward and runs the main-thread tasks due in that
            // window, which delivers results the server threads have posted back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            // Idling the looper does not wait for the background threads; the real sleep gives
            // them time to move on.
            Thread.sleep(20)
        }
        throw AssertionError("condition not reached")
    }

    /** Taps apart by more than the click debounce. */
    private fun tap(view: android.view.View) {
        // The 600 ms of looper time also runs any main-thread work still pending before the click
        // is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
    }

    /**
     * A bare ComponentActivity with the app theme, used to host views that a test builds directly.
     */
    private fun host() = UiKit.launch(ComponentActivity::class.java).apply { setTheme(R.style.Theme_Ralnerix) }

    /** A finished separation of an uploaded .m4a, one stem per track of the default mode. */
    private fun finishedSeparation(name: String): SeparationResult = runBlocking {
        // The form sends the first mode's id, the device id and a 64-byte file, bytes 0 to 63,
        // named after the song with an .m4a extension.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("separationService", SeparationState.modes[0].id).addFormDataPart("imei", DeviceInfo.getImei())
            .addFormDataPart("audio", "$name.m4a", ByteArray(64) { it.toByte() }.toRequestBody()).build()
        // getOrThrow fails the test at once if the request result holds a failure.
        val id = api.requestSeparation(body).getOrThrow().id
        var result: SeparationResult
        // Each status call blocks inside runBlocking; the loop returns the first result whose
        // status string equals SUCCESS, with its id, title and tracks.
        do result = api.getSeparationStatus(id, DeviceInfo.getImei(), true, AppConstants.KEY_FROM).getOrThrow()
        while (result.separationStatus != "SUCCESS")
        result
    }

    private fun RecyclerView.rows(): List<android.view.View> {
        // A RecyclerView has no child views until it is measured and laid out; the fixed 1080×1920
        // size sets how many rows exist to be searched.
        measure(1080, 1920); layout(0, 0, 1080, 1920)
        return children.toList()
    }

    @Test
    fun pageKeepsInStepWithServerAndOpensStemsAndNewSeparation() {
        // Made on the server before the main activity starts, so the page's first load can already
        // contain it.
        val done = finishedSeparation("pagesong")
        val activity = UiKit.launchMain()
        // After the page index is set to 2, the test expects exactly one SeparationLayout in the
        // view tree; single() throws otherwise.
        activity.viewModel.pageIndex.value = 2
        val page = activity.window.decorView.all(SeparationLayout::class.java).single()
        // Passes once the adapter holds this job with status SUCCESS, which shows the page has
        // read the server's state.
        until { page.resultsAdapter.currentList.any { it.id == done.id && it.separationStatus == "SUCCESS" } }
        // The page's third child is taken as the results list.
        val list = page.getChildAt(2) as RecyclerView
        // Rows are matched as TextViews whose text equals the job's title.
        val row = list.rows().first { (it as? TextView)?.text == done.title }
        row.performClick()
        // The row click starts PlayActivity directly, with the job id as the "id" extra.
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, play.component?.className)
        assertEquals(done.id, play.getStringExtra("id"))
        // The new button starts the guide for a result, so the intent is read from Robolectric's
        // for-result list and kept to deliver the result later.
        tap(page.newButton)
        val guide = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SeparationGuideActivity::class.java.name, guide.component?.className)

        // The guide covers the page while it makes a separation; back on the page, it is listed.
        val window = activity.window.decorView.viewRootImpl
        // The window is reported hidden before the second job is made and shown again after the
        // guide's result arrives.
        window.dispatchAppVisibility(false)
        UiKit.idle()
        val made = finishedSeparation("newsong")
        // RESULT_OK goes to the page with receiveResult while the window is still hidden.
        shadowOf(activity).receiveResult(guide, Activity.RESULT_OK, null)
        window.dispatchAppVisibility(true)
        // Only the new job's id is checked; its status is not.
        until { page.resultsAdapter.currentList.any { it.id == made.id } }
    }

    @Test
    fun searchSheetFindsByNameAndEmptyResultOpensGuide() {
        runBlocking {
            // Two finished jobs stored straight in the local database; no server call is made for
            // them.
            RalneRixDatabase.instance.separationDao().insert(SeparationResult("s1", "Summer Lights", "SUCCESS"))
            RalneRixDatabase.instance.separationDao().insert(SeparationResult("s2", "Winter Rain", "SUCCESS"))
        }
        val activity = host()
        // The page is built on its own inside a themed host, without MainActivity.
        val page = SeparationLayout(activity)
        activity.setContentView(page)
        page.searchIcon.performClick()
        // Breadth-first walk: each level is the children of the previous level's ViewGroups and
        // the sequence stops at an empty level, so the sheet is found at any depth under the
        // dialog's content view.
        val sheet = ShadowDialog.getLatestDialog().findViewById<android.view.View>(android.R.id.content)
            .let { generateSequence(listOf(it)) { l -> l.flatMap { v -> (v as? android.view.ViewGroup)?.children?.toList().orEmpty() }.ifEmpty { null } }.flatten() }
            .filterIsInstance<SeparationSearchLayout>().first()
        // "mer li" spans the end of "Summer" and the start of "Lights", and the title has a
        // capital L, so a match needs case-insensitive search; the wait passes only when the list
        // is exactly [s1].
        sheet.searchEditText.setText("mer li")
        until { sheet.searchAdapter.currentList.map { it.id } == listOf("s1") }
        sheet.searchEditText.setText("no such song")
        // With no match the adapter holds the single EMPTY placeholder, drawn as a
        // SearchEmptyView.
        until { sheet.searchAdapter.currentList == listOf(SeparationResult.EMPTY) }
        val empty = sheet.resultsList.rows().first() as SearchEmptyView
        // The empty view's third child is clicked to start the guide.
        empty.getChildAt(2).performClick()
        assertEquals(SeparationGuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun fileSeparationUploadsSavesAndFinishesThenFreeCountOpensPaywall() {
        // 2048 bytes where byte i is i.toByte(), so the values wrap every 256.
        val file = File(app.cacheDir, "song.m4a").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val intent = Intent(app, SeparationGuideActivity::class.java).putExtra(SeparationGuideActivity.KEY_PATH, file.path)
        // Number of jobs search("%") returns before the run, compared with the count afterwards.
        val before = runBlocking { RalneRixDatabase.instance.separationDao().search("%") }.size
        val controller = Robolectric.buildActivity(SeparationGuideActivity::class.java, intent).setup()
        val activity = controller.get()
        // The content view's first child is the mode selector.
        val modes = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as SelectModeLayout
        // Clicking the selector's last child starts the upload for the file path from the intent.
        modes.getChildAt(modes.childCount - 1).performClick()
        // The guide finishes itself when the separation is done; results come back on other
        // threads, hence until().
        until { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // MMKV now holds exactly one use under separation_count, read with 0 as its default.
        assertEquals(1, MMKV.defaultMMKV().getInt("separation_count", 0))
        // One new job row in the local database.
        assertEquals(before + 1, runBlocking { RalneRixDatabase.instance.separationDao().search("%") }.size)
        // The first guide is destroyed before a second one is built from the same intent.
        controller.destroy()

        // The free separation is used up and there is no subscription: the paywall opens instead.
        val again = Robolectric.buildActivity(SeparationGuideActivity::class.java, intent).setup().get()
        val layout = again.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as SelectModeLayout
        layout.getChildAt(layout.childCount - 1).performClick()
        // The click starts the paywall instead of an upload, with NoFreeCount as its config_name
        // extra.
        assertEquals("NoFreeCount", shadowOf(again).nextStartedActivity.getStringExtra("config_name"))
    }

    @Test
    fun rewardModeShowsItsLockAgainWhenTheSubscriptionEnds() {
        // The file is never written; this test only looks at the mode list.
        val intent = Intent(app, SeparationGuideActivity::class.java).putExtra(SeparationGuideActivity.KEY_PATH, File(app.cacheDir, "s.m4a").path)
        val controller = Robolectric.buildActivity(SeparationGuideActivity::class.java, intent).setup()
        val activity = controller.get()
        // The lock checks below run with the window reported as visible to the app.
        activity.window.decorView.viewRootImpl.dispatchAppVisibility(true)
        fun locked(): Boolean {
            UiKit.idle()
            // The single mode whose state has a reward; its icon being visible is read as locked.
            return activity.window.decorView.all(ModeItemView::class.java).single { it.state!!.hasReward }.iconView.visibility == android.view.View.VISIBLE
        }
        assertTrue(locked())
        SubscriptionManager.setSubscribed(true)
        assertFalse(locked())
        // Turning the subscription off again checks that the icon follows each change, not only
        // the first.
        SubscriptionManager.setSubscribed(false)
        assertTrue(locked())
        controller.destroy()
    }

    private fun playActivity(result: SeparationResult): PlayActivity {
        // The stems are downloaded to the cache; the shadow player needs their length.
        result.tracks!!.keys.forEach {
            // One path per track key, under stems/<id>/ in the cache dir.
            val path = File(app.cacheDir, "stems/${result.id}/$it.m4a").path
            // MediaInfo(60_000, 0) gives each stem a 60 000 ms length and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(60_000, 0))
        }
        val intent = Intent(app, PlayActivity::class.java).putExtra("id", result.id)
        return Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
    }

    @Test
    fun stemsPlayTogetherSeekAndMute() {
        // The server job has two tracks, so two track rows are awaited below.
        val activity = playActivity(finishedSeparation("playsong"))
        val layout = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as PlayLayout
        until { layout.trackList.childCount == 2 }
        val control = layout.controlView
        tap(control.playButton)
        // A single tap starts every stem's player.
        assertTrue(layout.viewModel.player.players.all { it.player.isPlaying })
        // At the end of the stems the state is paused: one tap plays them again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(false, layout.viewModel.isPlaying.value)
        tap(control.playButton)
        assertTrue(layout.viewModel.player.players.all { it.player.isPlaying })
        tap(control.playButton)
        // The player's position is read while paused, as the base for the seek checks.
        val at = layout.viewModel.player.position()
        tap(control.forwardButton)
        // One forward tap moves the view model's position from at to at + 5000.
        assertEquals(at + 5000, layout.viewModel.currentPosition.value)
        tap(control.backwardButton)
        // From at + 5000, the two backward taps are expected to land exactly on 0.
        tap(control.backwardButton)
        assertEquals(0, layout.viewModel.currentPosition.value)
        // The second track row.
        val item = layout.trackList.getChildAt(1) as PlayItemView
        // One tap mutes the row's track; the next unmutes it.
        tap(item)
        assertTrue(item.track!!.isMuted)
        tap(item)
        assertTrue(!item.track!!.isMuted)
    }

    @Test
    fun exportSharesStemFilesThroughFileProvider() {
        val activity = playActivity(finishedSeparation("exportsong"))
        val layout = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as PlayLayout
        until { layout.trackList.childCount == 2 }
        // The export button opens a bottom-sheet dialog of settings.
        layout.exportButton.performClick()
        // The settings layout is the first child of Material's design_bottom_sheet view.
        val settings = ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.google.android.material.R.id.design_bottom_sheet)
            .let { (it as android.view.ViewGroup).getChildAt(0) as ExportSettingLayout }
        // Picking M4A leads to the format layout, read again from the latest dialog's bottom
        // sheet.
        settings.m4aOption.performClick()
        val format = ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(com.google.android.material.R.id.design_bottom_sheet)!!
            .getChildAt(0) as com.cydetro.ralnerix.ui.separation.play.export.ExportFormatLayout
        format.shareButton.performClick()
        var chooser: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // chooser at once.
        until { shadowOf(activity).nextStartedActivity?.also { chooser = it } != null }
        // The share goes through a chooser; the SEND_MULTIPLE intent is carried in its
        // EXTRA_INTENT.
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // One URI per stem: two .m4a files, each under the app's file provider authority.
        assertEquals(2, uris.size)
        assertTrue(uris.all { it.authority == "com.cydetro.ralnerix.fileprovider" && it.path!!.endsWith(".m4a") })
    }

    companion object {
        // One server for the whole run: the app's client is built once, for the first one started.
        val server: AppServer get() = UiKit.server
    }
}
