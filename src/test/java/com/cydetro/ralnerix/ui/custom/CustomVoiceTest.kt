package com.cydetro.ralnerix.ui.custom

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.edit.CustomVoiceStep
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
        File(RecordingStore.dir).deleteRecursively()
    }

    private fun launch() = Robolectric.buildActivity(CustomVoiceActivity::class.java).setup().get()
    private val CustomVoiceActivity.page get() = layout.getChildAt(0)

    private fun picked(name: String, size: Int) = Uri.parse("content://picked/$name").also {
        shadowOf(app.contentResolver).registerInputStream(it, ByteArrayInputStream(ByteArray(size)))
    }

    @Test
    fun wizardStepsFromGuideToPasteToEditAndBack() {
        val a = launch()
        assertTrue(a.page is CustomGuideLayout)
        a.page.text(R.string.custom_paste_links).tap()
        assertTrue(a.page is CustomPasteLayout)
        a.page.all(EditText::class.java)[0].setText("https://youtu.be/abc")
        a.page.text(R.string.custom_next).tap()
        assertTrue(a.page is EditVoiceLayout)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.page is CustomPasteLayout)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.page is CustomGuideLayout)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun importedFileJoinsTheListAndItsDeleteRemovesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val a = launch()
        a.showUploadPage()
        a.page.text(R.string.custom_import).tap()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(a).receiveResult(pick.intent, RESULT_OK, Intent().setData(picked("song", 3000)))
        waitFor { a.page.all(FileItemView::class.java).size == 1 }
        val row = a.page.all(FileItemView::class.java)[0]
        assertEquals(string(R.string.audio_file) + " 1", row.titleText.text.toString())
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
        list.getChildAt(1).tap()
        waitFor { adapter.currentList.size == 3 }
        list.getChildAt(2).tap()
        waitFor { LinkItem.addItem !in adapter.currentList }
        assertEquals(3, a.viewModel.youtubeLinks.value!!.size)
    }

    @Test
    fun avatarPickReachesTheViewModel() {
        val a = launch()
        a.viewModel.guideState.value = CustomVoiceStep.EDIT
        a.page.all(ImageView::class.java)[0].tap()
        val pick = shadowOf(a).nextStartedActivityForResult
        val face = picked("face", 10)
        shadowOf(a).receiveResult(pick.intent, RESULT_OK, Intent().setData(face))
        assertEquals(face, a.viewModel.avatarUri)
    }

    @Test
    fun trainingUploadsTheRecordingsAndKeepsTheJob() {
        File(RecordingStore.dir, "record-1.pcm").writeBytes(ByteArray(64000))
        val a = launch()
        a.viewModel.avatarUri = picked("face", 10)
        a.viewModel.modelName = "Mine"
        a.showUploadPage()
        a.page.text(R.string.custom_next).tap()
        // No training bought: the upload stops at the balance check.
        a.page.text(R.string.custom_submit).tap()
        waitFor { a.viewModel.uploadState.value == UploadState.IDLE }
        assertTrue(runBlocking { RalneRixDatabase.instance.trainDao().getAll() }.isEmpty())

        UiKit.buyVoiceTraining()
        a.page.text(R.string.custom_submit).tap()
        waitFor { a.viewModel.uploadState.value == UploadState.SUCCESS }
        val jobs = runBlocking { RalneRixDatabase.instance.trainDao().getAll() }
        assertTrue(jobs.any { it.modelName == "Mine" })
        ShadowDialog.getLatestDialog().window!!.decorView.text(R.string.pop_finish_voice_button).tap()
        assertEquals(RESULT_OK, shadowOf(a).resultCode)
        assertTrue(RecordingStore.audioFiles.isEmpty())
    }

    @Test
    fun leavingTheFilesPageWithRecordingsAsksThenDiscards() {
        File(RecordingStore.dir, "record-1.pcm").writeBytes(ByteArray(100))
        val a = launch()
        a.showUploadPage()
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.page is CustomVoiceLayout)
        ShadowDialog.getLatestDialog().window!!.decorView.text(R.string.custom_leave_confirm).tap()
        assertTrue(RecordingStore.audioFiles.isEmpty())
        assertTrue(a.page is CustomGuideLayout)
        assertFalse(a.isFinishing)
    }
}
