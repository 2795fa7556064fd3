/*
 * Drives MainActivity as a returning user against UiKit's shared server and the app's stored
 * state. It covers the bottom tabs, the my-voice list, catalogue tags and covers, the prompt and
 * random song, audio import, generation with result polling, the paywall, and the activity-result
 * handlers. Many checks go through waitFor and idle because lists are diffed and network replies
 * finish on other threads. Tests that need the catalogue start with launchWithCatalogue, which
 * waits for four tags with model v1 picked. The helpers find views by type, text or drawable
 * resource rather than by id.
 */
package com.cydetro.ralnerix.ui.home

import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cydetro.ralnerix.ui.myvoice.DeleteConfirmLayout
import com.appsflyer.AppsFlyerLib
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.ui.UiKit
import com.cydetro.ralnerix.ui.UiKit.all
import com.cydetro.ralnerix.ui.UiKit.idle
import com.cydetro.ralnerix.ui.UiKit.tap
import com.cydetro.ralnerix.ui.UiKit.text
import com.cydetro.ralnerix.ui.UiKit.waitFor
import com.cydetro.ralnerix.ui.custom.CustomVoiceActivity
import com.cydetro.ralnerix.ui.dialog.RateLayout
import com.cydetro.ralnerix.ui.separation.play.ContextActionClick
import com.cydetro.ralnerix.ui.separation.select.SeparationGuideActivity
import com.cydetro.ralnerix.ui.generate.GeneratingLayout
import com.cydetro.ralnerix.ui.generate.GenerationResultActivity
import com.cydetro.ralnerix.ui.home.search.SearchLayout
import com.cydetro.ralnerix.ui.main.BottomMenu
import com.cydetro.ralnerix.ui.main.MainActivity
import com.cydetro.ralnerix.ui.more.MoreLayout
import com.cydetro.ralnerix.ui.myvoice.MyVoiceLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.CoverItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.RandomAccessFile

/** The main screen of a returning user, driven as a user would from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * A getter, so each use reads the application that is current for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        UiKit.start()
    }

    private fun launch(): MainActivity = UiKit.launchMain()

    private val MainActivity.root: View get() = window.decorView

    /** The catalogue is loaded once the server's tags are in and the first of them is picked. */
    private fun launchWithCatalogue(): MainActivity = launch().also { activity ->
        waitFor { activity.viewModel.tagList.value?.size == 4 && activity.viewModel.modelId.value == "v1" }
        idle()
    }

    /**
     * The first ImageView whose drawable was created from res; first throws NoSuchElementException
     * if there is none.
     */
    private fun MainActivity.image(res: Int) = root.all(ImageView::class.java).first { it.drawable != null && shadowOf(it.drawable).createdFromResId == res }

    /** Lists are diffed off the main thread: waits for the row to be laid out. */
    private fun <T : View> MainActivity.row(type: Class<T>, match: (T) -> Boolean): T {
        // Polls until a matching row is laid out, then searches again to return it.
        waitFor { root.all(type).any(match) }
        return root.all(type).first(match)
    }

    /**
     * Only the logged event names, in order.
     */
    private fun events() = FirebaseAnalytics.getInstance(app).events.map { it.key }

    @Test
    fun tabsSwitchPagesWithTheirEvents() {
        val activity = launch()
        val menu = activity.root.all(BottomMenu::class.java).single()
        assertTrue(activity.root.all(HomeLayout::class.java).single().isShown)
        // The stems tab stays hidden.
        assertEquals(View.GONE, menu.getChildAt(2).visibility)
        menu.getChildAt(1).tap()
        assertTrue(activity.root.all(MyVoiceLayout::class.java).single().isShown)
        // Selection follows the tapped tab: tab 1 is selected and tab 0 is not.
        assertTrue(menu.getChildAt(1).isSelected && !menu.getChildAt(0).isSelected)
        menu.getChildAt(3).tap()
        assertTrue(activity.root.all(MoreLayout::class.java).single().isShown)
        menu.getChildAt(0).tap()
        assertEquals(0, activity.viewModel.pageIndex.value)
        // containsAll ignores order and any other events.
        assertTrue(events().containsAll(listOf("more_tab_my_voice", "more_tab_click", "home_tab_click")))
    }

    @Test
    fun myVoiceTabListsTrainedVoicesRefreshesAndOffersDeleteOnLongPress() {
        // A voice this device trained, so far known to the server only: the tab syncs it in.
        val trainId = UiKit.trainVoice().trainId
        val activity = launch()
        activity.root.all(BottomMenu::class.java).single().getChildAt(1).tap()
        val row = activity.row(CoverView::class.java) { it.coverItem?.id == trainId }

        val refresh = activity.root.all(MyVoiceLayout::class.java).single().all(SwipeRefreshLayout::class.java).single()
        // SwipeRefreshLayout keeps its refresh listener private, so it is read by reflection and
        // invoked as a swipe would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
        // Set first, as a swipe does, so waiting for it to clear shows that the refresh finished.
        refresh.isRefreshing = true
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { !refresh.isRefreshing }
        // The tile shows the status the refresh brought: trained, so no progress badge.
        assertEquals("50%", row.badgeText.text.toString())
        // Once the stored row reaches SUCCESS, the tile for that voice must hide its badge.
        waitFor { runBlocking { RalneRixDatabase.instance.trainDao().getAll() }.single { it.trainId == trainId }.trainStatus == "SUCCESS" }
        waitFor { activity.row(CoverView::class.java) { it.coverItem?.id == trainId }.badgeText.visibility == View.GONE }

        // A long press opens the delete sheet, whose callback carries the trained voice's id.
        row.performLongClick()
        assertEquals(trainId, ShadowDialog.getLatestDialog().window!!.decorView.all(DeleteConfirmLayout::class.java).single().callback?.id)
    }

    @Test
    fun catalogueComesFromTheServerAndStyleAndVoiceArePicked() {
        val activity = launchWithCatalogue()
        val vm = activity.viewModel
        // my_voice comes first, followed by the models of the picked tag.
        assertEquals(listOf("my_voice", "v1", "v2", "v3"), vm.trainModels.value!!.map { it.id })
        activity.row(TagView::class.java) { it.text.toString() == "Rock" }.tap()
        // Picking Rock replaces the models with v2 and v4 after my_voice.
        waitFor { vm.trainModels.value!!.map { it.id } == listOf("my_voice", "v2", "v4") }
        idle()
        assertTrue(activity.row(TagView::class.java) { it.text.toString() == "Rock" && it.isSelected }.isSelected)

        // Tapping a cover makes its id the model id, and the cover shows as selected after the
        // list rebinds.
        activity.row(CoverView::class.java) { it.coverItem?.id == "v4" }.tap()
        waitFor { vm.modelId.value == "v4" }
        idle()
        assertTrue(activity.row(CoverView::class.java) { it.coverItem?.id == "v4" && it.isSelected }.isSelected)

        // The my-voice tile starts CustomVoiceActivity for a result.
        activity.row(CoverView::class.java) { it.coverItem == CoverItem.myVoice }.tap()
        assertEquals(CustomVoiceActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun offlineStartKeepsTheStoredCatalogue() {
        // A first launch stores the catalogue; finishing it clears the way for the second launch.
        launchWithCatalogue().finish()
        // The next tags request fails once; the test then waits until that failure has been used
        // up.
        UiKit.server.failOnce("homepage/cover/tags")
        val activity = launch()
        waitFor { UiKit.server.failures.isEmpty() }
        // The failed reply is handled on the view model's own thread.
        Thread.sleep(300)
        idle()
        // The stored four tags and their models survive the failed fetch.
        assertEquals(4, activity.viewModel.tagList.value!!.size)
        assertEquals(listOf("my_voice", "v1", "v2", "v3"), activity.viewModel.trainModels.value!!.map { it.id })
    }

    @Test
    fun searchSheetOpensFromThePromptAndRandomSongFillsItUntilCleared() {
        val activity = launch()
        // The prompt is found by its hint text.
        val prompt = activity.root.all(TextView::class.java).first { it.hint == app.getString(R.string.home_prompt_hint) }
        prompt.tap()
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.all(SearchLayout::class.java).single().isShown)
        ShadowDialog.getLatestDialog().dismiss()

        activity.root.text(R.string.home_random_song).tap()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView.all(RandomPicker::class.java).single()
        // The song the picker holds is what confirm must put into the view model and the prompt.
        val song = picker.selected
        picker.tvConfirm.tap()
        assertEquals(song, activity.viewModel.selectedCover.value)
        assertEquals(song.prompt, prompt.text.toString())
        // A filled prompt hides the random-song button; clearing the prompt shows it again.
        assertFalse(activity.root.text(R.string.home_random_song).isShown)

        activity.image(R.drawable.ic_clear_prompt).tap()
        assertEquals("", prompt.text.toString())
        assertTrue(activity.root.text(R.string.home_random_song).isShown)
    }

    @Test
    fun importedAudioBecomesTheSourceUnlessTooLarge() {
        val activity = launch()
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("m4a", "audio/mp4")
        // Each pick taps import, creates a file of the given size under cacheDir/picked, exposes
        // it through the app's FileProvider, and registers one stereo 44.1 kHz AAC track for it
        // before returning the URI as the picker's result.
        fun pick(name: String, size: Long): Uri {
            activity.image(R.drawable.ic_import).tap()
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
            val file = File(app.cacheDir, "picked/$name").apply { parentFile!!.mkdirs() }
            // setLength gives the file its size without writing any content.
            RandomAccessFile(file, "rw").use { it.setLength(size) }
            val uri = FileProvider.getUriForFile(app, "com.cydetro.ralnerix.fileprovider", file)
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), ByteArray(16))
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
            idle()
            return uri
        }
        // The same picker serves the "more" action the stems player has.
        ContextActionClick(activity).invoke(activity.root)
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivityForResult.intent.action)
        // A 1,000-byte file is accepted and becomes outputFile.
        pick("song.m4a", 1000)
        assertEquals("song.m4a", activity.viewModel.outputFile.value?.name)

        // Cleared so that a rejected pick is not mistaken for the earlier accepted one.
        activity.viewModel.outputFile.value = null
        // A file of 45,000,001 bytes is rejected, leaves outputFile null, and the toast names the
        // 45MB limit.
        pick("long.m4a", 45_000_001)
        assertEquals(null, activity.viewModel.outputFile.value)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("45MB"))
    }

    @Test
    fun generateNeedsASongThenPollsAndOpensTheResult() {
        val activity = launchWithCatalogue()
        val button = activity.root.text(R.string.generate_button)
        // With no song chosen, the button only shows the prompt/style mismatch toast.
        button.tap()
        assertEquals(app.getString(R.string.mismatch_prompt_style), ShadowToast.getTextOfLatestToast())

        activity.viewModel.selectedCover.value = RandomSong("Summer Lights", "Aria Vale", "sl0001")
        idle()
        button.tap()
        waitFor { ShadowDialog.getLatestDialog()?.window?.decorView?.all(GeneratingLayout::class.java)?.isNotEmpty() == true }
        // Starting a generation raises the free count from 0 to 1 and logs to both analytics
        // libraries.
        assertEquals(1, MMKV.defaultMMKV().getInt("generate_count", 0))
        assertTrue(AppsFlyerLib.getInstance().events.isNotEmpty() && events().contains("home_generate_click"))

        // The latest generation is polled every 15 s until it is done, then its result opens.
        val first = activity.awaitResult()
        // A second one in the same run opens its own result, after a status poll the server fails.
        UiKit.server.failOnce("cover/generate/status/")
        button.tap()
        // Waits until a new generation row is at the head of observeAll.
        waitFor { newest().generationId != first }
        assertEquals(newest().generationId, activity.awaitResult())
        assertTrue(newest().isSucceeded())
        // The polled record keeps the voice it was made with.
        assertEquals("Nova", newest().displayTitle())
    }

    /**
     * Takes the first list observeAll emits and its first row, which the tests treat as the newest
     * generation.
     */
    private fun newest() = runBlocking { RalneRixDatabase.instance.generationDao().observeAll().first().first() }

    /** Lets the 15 s polls run until a result page opens; gives its generation id. */
    private fun MainActivity.awaitResult(): String? {
        // Up to 10 rounds of 15 s, at most 150 s of looper time; rounds after a result page has
        // started do nothing.
        repeat(10) {
            if (shadowOf(this).peekNextStartedActivityForResult() == null) {
                idle(15_000)
                // The poll's read, request and write finish on other threads.
                repeat(10) { Thread.sleep(50); idle() }
            }
        }
        // Fails if no activity was started during the rounds.
        val started = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(GenerationResultActivity::class.java.name, started.component?.className)
        return started.getStringExtra(GenerationResultActivity.EXTRA_GENERATION_ID)
    }

    @Test
    fun usedUpFreeCountOpensThePaywallAndAPaidReturnGenerates() {
        // Three used generations, so the tap below opens the paywall instead of generating.
        MMKV.defaultMMKV().putInt("generate_count", 3)
        val activity = launchWithCatalogue()
        activity.viewModel.selectedCover.value = RandomSong("Summer Lights", "Aria Vale", "sl0001")
        idle()
        activity.root.text(R.string.generate_button).tap()
        val paywall = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("NoFreeCount", paywall.getStringExtra("config_name"))
        // The count stays at 3 until the paywall returns.
        assertEquals(3, MMKV.defaultMMKV().getInt("generate_count", 0))

        shadowOf(activity).receiveResult(paywall, Activity.RESULT_OK, null)
        // RESULT_OK from the paywall starts the generation, which raises the count to 4.
        waitFor { MMKV.defaultMMKV().getInt("generate_count", 0) == 4 }
    }

    @Test
    fun proBadgeOpensThePaywallAndResultHandlersDoTheirPart() {
        val activity = launch()
        waitFor { activity.image(R.drawable.ic_vip_crown).isShown }
        activity.image(R.drawable.ic_vip_crown).tap()
        // The pro badge uses startActivity rather than a result launcher, and it passes its
        // paywall config name.
        assertEquals("HomeProIcon", shadowOf(activity).nextStartedActivity.getStringExtra("config_name"))

        // Back from the custom-voice page: the user is checked in.
        activity.pickAudioLauncher.launch(Intent(activity, CustomVoiceActivity::class.java))
        // Even a RESULT_CANCELED return sets login to true and logs a login event.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("true", MMKV.defaultMMKV().getString("login", null))
        assertEquals("login", AppsFlyerLib.getInstance().events.last().key)

        // A separation started on the stems page comes back here: a rating is asked for.
        activity.viewModel.pageIndex.value = 2
        idle()
        activity.root.text(R.string.separation_new).tap()
        val separation = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SeparationGuideActivity::class.java.name, separation.component?.className)
        shadowOf(activity).receiveResult(separation, Activity.RESULT_OK, null)
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.all(RateLayout::class.java).isNotEmpty())
        // Back to home, so the next step can show the page moving to 2.
        activity.viewModel.pageIndex.value = 0

        // Back from a result page that opened the stems: the stems page.
        activity.saveFileLauncher.launch(Intent(activity, GenerationResultActivity::class.java))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(2, activity.viewModel.pageIndex.value)
        assertFalse(activity.root.all(BottomMenu::class.java).single().getChildAt(2).isShown)
    }
}
