package com.cydetro.ralnerix.ui.more

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.EditText
import androidx.activity.ComponentActivity
import app.ui.builders.LoadingDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.UiKit
import com.cydetro.ralnerix.ui.UiKit.all
import com.cydetro.ralnerix.ui.UiKit.idle
import com.cydetro.ralnerix.ui.UiKit.string
import com.cydetro.ralnerix.ui.UiKit.tap
import com.cydetro.ralnerix.ui.UiKit.text
import com.cydetro.ralnerix.ui.UiKit.waitFor
import com.cydetro.ralnerix.ui.more.copyright.CopyrightActivity
import com.cydetro.ralnerix.ui.more.copyright.CopyrightItemView
import copyrightform.CopyrightViewModel
import copyrightform.FieldErrorAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import common.CoverViewHolder
import com.cydetro.ralnerix.ui.more.help.HelpActivity
import com.cydetro.ralnerix.ui.more.help.ticket.TicketLayout
import com.cydetro.ralnerix.ui.more.upload.UploadVoiceActivity
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import com.cydetro.ralnerix.ui.more.help.ticket.TicketActivity as HelpTicketActivity

// Tall enough for every form row to be laid out.
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class MorePagesTest {

    @Before
    fun setUp() = UiKit.start()

    @After
    fun tearDown() {
        // Clearing the property restores Robolectric's default of invisible windows for any test
        // that follows.
        System.clearProperty(WINDOWS_VISIBLE)
    }

    /**
     * A null intent lets Robolectric build a default one, while passing a captured started intent
     * delivers its extras to the new activity.
     */
    private fun <T : Activity> open(type: Class<T>, intent: android.content.Intent? = null) =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Types each value into the field whose hint is the given string. */
    private fun Activity.fill(vararg values: Pair<Int, String>) = values.forEach { (hint, value) ->
        window.decorView.all(EditText::class.java).first { it.hint == string(hint) }.setText(value)
    }

    /**
     * Events are read from the application's FirebaseAnalytics instance, so those logged by any
     * activity in the test appear here.
     */
    private val events get() = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events

    @Test
    fun moreRowsOpenTheirPages() {
        val host = open(ComponentActivity::class.java)
        host.setContentView(MoreLayout(host))
        idle()
        assertEquals("more_page_show", events.last().key)
        val rows = host.window.decorView.all(RecyclerView::class.java)[0]
        // Every MoreItem has its row laid out at once, which the tall screen qualifier above
        // allows.
        assertEquals(MoreItem.items.size, rows.childCount)
        // Row 0 opens the help centre, row 4 the voice upload page and row 3 the privacy pages.
        rows.getChildAt(0).tap()
        assertEquals(HelpActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        rows.getChildAt(4).tap()
        assertEquals(UploadVoiceActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        rows.getChildAt(3).tap()
        // Building PrivacyActivity from the intent the row started delivers that row's extras,
        // which choose the page it opens on.
        val privacy = open(PrivacyActivity::class.java, shadowOf(host).nextStartedActivity)
        idle()
        // Page index 1 is the privacy policy, and the selected tab's text must agree with it.
        assertEquals(1, privacy.window.decorView.all(ViewPager2::class.java)[0].currentItem)
        val tabs = privacy.window.decorView.all(TabLayout::class.java)[0]
        assertEquals(string(R.string.privacy_policy_title), tabs.getTabAt(tabs.selectedTabPosition)!!.text)
    }

    @Test
    fun helpCentreLeadsToTheTicketPage() {
        val help = open(HelpActivity::class.java)
        help.window.decorView.text(R.string.help_contact).tap()
        assertEquals(HelpTicketActivity::class.java.name, shadowOf(help).nextStartedActivity.component!!.className)
    }

    @Test
    fun ticketChecksItsFieldsAndSendsThemToAnalytics() {
        val ticket = open(HelpTicketActivity::class.java)
        idle()
        val submit = ticket.window.decorView.text(R.string.ticket_submit)
        submit.tap()
        // With every field empty, the name is reported first.
        assertEquals(string(R.string.ticket_empty_name), ShadowToast.getTextOfLatestToast())
        // "ann@" is rejected as an e-mail even though the name and message are filled.
        ticket.fill(R.string.ticket_hint_name to "Ann", R.string.ticket_hint_email to "ann@", R.string.ticket_hint_message to "It stops")
        submit.tap()
        assertEquals(string(R.string.ticket_invalid_email), ShadowToast.getTextOfLatestToast())
        ticket.fill(R.string.ticket_hint_email to "ann@mail.de")
        submit.tap()
        // The submitted name, e-mail and message are logged as one "value" string joined by '#',
        // and a successful submit closes the page.
        assertEquals("Ann#ann@mail.de#It stops", events.last { it.key == "more_ticket_submit" }.value.getString("value"))
        assertEquals(string(R.string.ticket_submitted), ShadowToast.getTextOfLatestToast())
        assertTrue(ticket.isFinishing)
        // The other ticket activity shows the same page.
        assertFalse(open(TicketActivity::class.java).window.decorView.all(TicketLayout::class.java).isEmpty())
    }

    @Test
    fun copyrightComplaintReachesTheServer() {
        // Robolectric marks windows invisible unless asked, so a view driven by its window's
        // visibility (LifecycleViewGroup) never starts observing; on a device the page is visible.
        System.setProperty(WINDOWS_VISIBLE, "true")
        val page = open(CopyrightActivity::class.java)
        idle()
        val submit = page.window.decorView.text(R.string.upload_copyright_submit)
        submit.tap()
        assertEquals(string(R.string.more_copyright_form_name_empty_warning), ShadowToast.getTextOfLatestToast())
        page.fill(
            R.string.more_copyright_form_name_hint to "Ann", R.string.more_copyright_form_time_hint to "May",
            R.string.more_copyright_form_email_hint to "ann@mail.de", R.string.more_copyright_form_link_hint to "https://x.y/1"
        )
        submit.tap()
        // A LoadingDialog shows while the complaint is being sent.
        assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog)
        // The stand-in answers success only for a complaint that carries its e-mail; success closes the page.
        waitFor { page.isFinishing }
    }

    @Test
    fun copyrightFieldReusedForAnotherRowWritesOnlyThatRow() {
        val page = open(CopyrightActivity::class.java)
        val row = page.window.decorView.all(CopyrightItemView::class.java)[0]
        val list = row.parent as RecyclerView
        val field = row.editText
        field.setText("Ann")
        // Scrolled out and reused, the name row's view shows the time row.
        (list.adapter as ConcatAdapter).adapters.filterIsInstance<FieldErrorAdapter>().single()
            .bindViewHolder(list.getChildViewHolder(row) as CoverViewHolder, 1)
        field.setText("May")
        // The form's inputs keep "Ann" at index 0, so text typed after the rebind lands only at
        // index 1, the row the view now shows.
        assertEquals(listOf("Ann", "May"), ViewModelProvider(page)[CopyrightViewModel::class.java].inputs.take(2))
    }

    @Test
    fun uploadVoiceSendsThePickedFiles() {
        // No More row starts this page yet, so it is opened the way a row would start it.
        val page = open(UploadVoiceActivity::class.java)
        val app = RuntimeEnvironment.getApplication()
        // Each picked file holds its own name as content, so the server's copies can later be
        // compared with what was sent.
        val picked = listOf(R.string.upload_voice_audio to "voice.mp3", R.string.upload_voice_image to "cover.png").map { (row, name) ->
            val file = File(app.filesDir, name).apply { writeText(name) }
            page.window.decorView.text(row).tap()
            val request = shadowOf(page).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, request.action)
            // RESULT_OK with a file URI answers the content picker as if the user had chosen that
            // file.
            shadowOf(page).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            file
        }
        idle()
        val submit = page.window.decorView.text(R.string.upload_voice_submit)
        submit.tap()
        // A submit before agreeing is stopped with the agreement toast.
        assertEquals(string(R.string.upload_voice_agree), ShadowToast.getTextOfLatestToast())
        // After the last ImageView on the page is tapped, the second submit is no longer stopped
        // by the agreement check.
        page.window.decorView.all(ImageView::class.java).last().tap()
        submit.tap()
        waitFor { page.isFinishing }
        assertEquals(string(R.string.upload_voice_done), ShadowToast.getTextOfLatestToast())
        // The server keeps both files and serves them back.
        val urls = (page.viewModel.result.value!!.data as Map<*, *>)["urls"] as List<*>
        assertEquals(picked.map { it.readText() }, urls.map { URL(it as String).readText() })
    }

    private companion object {
        /**
         * Robolectric reads this system property to decide whether windows count as visible.
         */
        const val WINDOWS_VISIBLE = "robolectric.areWindowsMarkedVisible"
    }
}
