/*
 * Drives CustomVoiceActivity under Robolectric through its wizard pages: guide, paste links,
 * upload files, edit and submit. Each test starts with UiKit.start, which clears the database and
 * the FileProvider roots, and with an empty RecordingStore directory. The current page is read as
 * the first child of the activity's layout. Picked files come from content URIs backed by
 * in-memory streams, and picker and purchase results are fed back with receiveResult. The training
 * tests buy a voice training first and wait for the upload to reach SUCCESS.
 */
package com.cydetro.ralnerix.ui.custom

import android.Manifest
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.edit.CustomVoiceStep
import common.CoverViewHolder
import app.ui.edit.LinkItem
import app.ui.edit.LinkListAdapter
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.room.RalneRixDatabase
import com.cydetro.ralnerix.ui.UiKit
import com.cydetro.ralnerix.ui.UiKit.all
import com.cydetro.ralnerix.ui.UiKit.idle
import com.cydetro.ralnerix.ui.UiKit.string
import com.cydetro.ralnerix.ui.UiKit.tap
import com.cydetro.ralnerix.ui.UiKit.text
import com.cydetro.ralnerix.ui.UiKit.waitFor
import com.cydetro.ralnerix.ui.home.CoverView
import com.cydetro.ralnerix.ui.main.BottomMenu
import com.cydetro.ralnerix.ui.purchase.PurchaseActivity
import model.CoverItem
import kotlinx.coroutines.runBlocking
import model.UploadState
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
import storage.RecordingStore
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CustomVoiceTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        UiKit.start()
        // Recordings left by an earlier test would otherwise appear in RecordingStore.audioFiles,
        // which several tests expect to be empty at the end.
        File(RecordingStore.dir).deleteRecursively()
    }

    private fun launch() = Robolectric.buildActivity(CustomVoiceActivity::class.java).setup().get()
    /**
     * The layout holds one page at a time, so child 0 is the current step; the getter reads it
     * again after each tap.
     */
    private val CustomVoiceActivity.page get() = layout.getChildAt(0)

    private fun picked(name: String, size: Int) = Uri.parse("content://picked/$name").also {
        shadowOf(app.contentResolver).registerInputStream(it, ByteArrayInputStream(ByteArray(size)))
    }

    @Test
    fun wizardStepsFromGuideToPasteToEditAndBack() {
        val a = launch()
        assertTrue(a.page is CustomGuideLayout)
        // tap advances the looper 600 ms after the click, so the next page is in place before the
        // assertion.
        a.page.text(R.string.custom_paste_links).tap()
        assertTrue(a.page is CustomPasteLayout)
        a.page.all(EditText::class.java)[0].setText("https://youtu.be/abc")
        a.page.text(R.string.custom_next).tap()
        assertTrue(a.page is EditVoiceLayout)
        // Back walks the steps in reverse and finishes the activity only from the guide page.
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.page is CustomPasteLayout)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.page is CustomGuideLayout)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun importedFileJoinsTheListAndItsDeleteRemovesIt() {
        // The permission is granted first, so the import button goes straight to the document
        // picker checked below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val a = launch()
        a.showUploadPage()
        a.page.text(R.string.custom_import).tap()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        // The copy of the 3000-byte file can finish on another thread, so waitFor is used rather
        // than a single idle.
        shadowOf(a).receiveResult(pick.intent, RESULT_OK, Intent().setData(picked("song", 3000)))
        waitFor { a.page.all(FileItemView::class.java).size == 1 }
        val row = a.page.all(FileItemView::class.java)[0]
        // The first imported file is titled with the audio_file string followed by its number, 1.
        assertEquals(string(R.string.audio_file) + " 1", row.titleText.text.toString())
        // The row's first ImageView is taken as its delete control; the row must vanish and the
        // stored file with it.
        row.all(ImageView::class.java)[0].tap()
        waitFor { a.page.all(FileItemView::class.java).isEmpty() }
        assertTrue(RecordingStore.audioFiles.isEmpty())
    }

    @Test
    fun linkListGrowsToThreeLinksAndDropsItsAddButton() {
        val a = launch()
        a.page.text(R.string.custom_paste_links).tap()
        val list = a.page.all(RecyclerView::class.java)[0]
        val adapter = list.adapter as LinkListAdapter
        // From one link row plus the add row, tapping position 1 gives three items; tapping
        // position 2 then leaves three links and no add row.
        list.getChildAt(1).tap()
        waitFor { adapter.currentList.size == 3 }
        list.getChildAt(2).tap()
        waitFor { LinkItem.addItem !in adapter.currentList }
        assertEquals(3, a.viewModel.youtubeLinks.value!!.size)
        // A field reused for another row shows that row's link and writes only to it.
        val holder = list.findViewHolderForAdapterPosition(0) as CoverViewHolder
        val field = holder.itemView as EditText
        field.setText("https://youtu.be/a")
        // Rebinding position 0's holder to position 1 must show that row's empty link, so the next
        // setText changes only the second link.
        adapter.bindViewHolder(holder, 1)
        assertEquals("", field.text.toString())
        field.setText("https://youtu.be/b")
        assertEquals(listOf("https://youtu.be/a", "https://youtu.be/b", ""), a.viewModel.youtubeLinks.value!!.map { it.link })
    }

    @Test
    fun avatarPickReachesTheViewModel() {
        val a = launch()
        // Setting the step on the view model jumps straight to the edit page, skipping the guide
        // and upload pages.
        a.viewModel.guideState.value = CustomVoiceStep.EDIT
        a.page.all(ImageView::class.java)[0].tap()
        val pick = shadowOf(a).nextStartedActivityForResult
        val face = picked("face", 10)
        shadowOf(a).receiveResult(pick.intent, RESULT_OK, Intent().setData(face))
        assertEquals(face, a.viewModel.avatarUri)
    }

    @Test
    fun trainingLeftUploadsTheRecordingsAndKeepsTheJob() {
        UiKit.buyVoiceTraining()
        // A 64000-byte recording gives the upload page a file to send without importing one.
        File(RecordingStore.dir, "record-1.pcm").writeBytes(ByteArray(64000))
        val a = launch()
        a.viewModel.avatarUri = picked("face", 10)
        a.viewModel.modelName = "Mine"
        a.showUploadPage()
        a.page.text(R.string.custom_next).tap()
        // Submit is tapped only once the view model shows the one training bought above.
        waitFor { a.viewModel.assetBalance == 1 }
        a.page.text(R.string.custom_submit).tap()
        waitFor { a.viewModel.uploadState.value == UploadState.SUCCESS }
        // The job is kept as a train row named after modelName.
        assertTrue(runBlocking { RalneRixDatabase.instance.trainDao().getAll() }.any { it.modelName == "Mine" })
        ShadowDialog.getLatestDialog().window!!.decorView.text(R.string.pop_finish_voice_button).tap()
        // Confirming the finish dialog gives RESULT_OK and clears the local recordings.
        assertEquals(RESULT_OK, shadowOf(a).resultCode)
        assertTrue(RecordingStore.audioFiles.isEmpty())
    }

    @Test
    fun withNoTrainingLeftStartTrainingSellsOneThenUploads() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val main = UiKit.launchMain()
        val root = main.window.decorView
        // Home shows the myVoice entry only after its list loads, so the test waits before tapping
        // it.
        waitFor { root.all(CoverView::class.java).any { it.coverItem == CoverItem.myVoice } }
        root.all(CoverView::class.java).first { it.coverItem == CoverItem.myVoice }.tap()
        val create = shadowOf(main).nextStartedActivityForResult
        // The wizard is built from the intent MainActivity started, so whatever that intent
        // carries reaches it.
        val a = Robolectric.buildActivity(CustomVoiceActivity::class.java, create.intent).setup().get()
        a.page.text(R.string.custom_upload_files).tap()
        a.page.text(R.string.custom_import).tap()
        // One imported 66000-byte file is the only recording on the upload page.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, RESULT_OK, Intent().setData(picked("take", 66000)))
        waitFor { a.page.all(FileItemView::class.java).size == 1 }
        a.page.text(R.string.custom_next).tap()
        a.page.all(ImageView::class.java)[0].tap()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, RESULT_OK, Intent().setData(picked("face", 10)))
        a.page.all(EditText::class.java)[0].setText("Juniper Hum")

        // No training left: the purchase page opens and nothing is sent; closed, the edit page stays.
        a.page.text(R.string.custom_submit).tap()
        // With no training left, submit starts PurchaseActivity for a result instead of uploading.
        val closed = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(PurchaseActivity::class.java.name, closed.component?.className)
        shadowOf(a).receiveResult(closed, RESULT_CANCELED, null)
        // Half a second of looper time lets any work posted by the cancelled result run before the
        // checks.
        idle(500)
        assertTrue(a.page is EditVoiceLayout)
        assertEquals(UploadState.IDLE, a.viewModel.uploadState.value)
        assertTrue(runBlocking { RalneRixDatabase.instance.trainDao().getAll() }.isEmpty())

        // Bought there: the upload runs and the voice lists under My Voice.
        a.page.text(R.string.custom_submit).tap()
        val buy = shadowOf(a).nextStartedActivityForResult.intent
        // The purchase page is built from the exact intent the wizard sent, so its result code can
        // be passed back to it.
        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java, buy).setup().get()
        UiKit.buyVoiceTraining(purchase)
        shadowOf(a).receiveResult(buy, shadowOf(purchase).resultCode, null)
        waitFor { a.viewModel.uploadState.value == UploadState.SUCCESS }
        ShadowDialog.getLatestDialog().window!!.decorView.text(R.string.pop_finish_voice_button).tap()
        // The wizard's result goes back to MainActivity under the create intent, as a return from
        // that activity would.
        shadowOf(main).receiveResult(create.intent, shadowOf(a).resultCode, null)
        // The second bottom-menu item is tapped, and the wait needs a shown CoverView with the new
        // name, not just one in the view tree.
        root.all(BottomMenu::class.java).single().getChildAt(1).tap()
        waitFor { root.all(CoverView::class.java).any { it.coverItem?.modelName == "Juniper Hum" && it.isShown } }
    }

    @Test
    fun leavingTheFilesPageWithRecordingsAsksThenDiscards() {
        // A single 100-byte recording is enough to make leaving the files page ask first.
        File(RecordingStore.dir, "record-1.pcm").writeBytes(ByteArray(100))
        val a = launch()
        a.showUploadPage()
        a.onBackPressedDispatcher.onBackPressed()
        // Back only opens the dialog here; the page stays until the choice is made.
        assertTrue(a.page is CustomVoiceLayout)
        ShadowDialog.getLatestDialog().window!!.decorView.text(R.string.custom_leave_confirm).tap()
        assertTrue(RecordingStore.audioFiles.isEmpty())
        // Confirming discards the recordings and returns to the guide without finishing the
        // activity.
        assertTrue(a.page is CustomGuideLayout)
        assertFalse(a.isFinishing)
    }
}
