/*
 * Tests RateLayout.rate through the dialog it shows. A helper picks a star count and confirms, and
 * each test checks where that rating sends the user: the store page for five stars and the ticket
 * page for three. A ContextProvider is registered under the app's provider authority before each
 * test. The activities that should receive the intents are added to the shadow package manager so
 * the started intents resolve and can be inspected. The high-rating test also checks that a second
 * rate call for the same entry shows no new dialog.
 */
package com.cydetro.ralnerix.ui.dialog

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.cydetro.common.ContextProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RateLayoutTest {
    private val activity by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup().get() }

    @Before
    fun createProviders() {
        Robolectric.setupContentProvider(ContextProvider::class.java, "com.cydetro.ralnerix.contextprovider")
    }

    /**
     * Stars are 1-based: 5 clicks index 4 in the star row, which is child 3 of the layout. Child 4
     * is then clicked, and the dialog must be closed afterwards.
     */
    private fun rateWithStars(stars: Int, entry: String): RateLayout {
        RateLayout.rate(activity, entry)
        val dialog = ShadowDialog.getLatestDialog()
        val layout = com.cydetro.ralnerix.ui.generate.GenerationResultTest.findIn(dialog.window!!.decorView, RateLayout::class.java)!!
        (layout.getChildAt(3) as ViewGroup).getChildAt(stars - 1).performClick()
        // Moves the main looper on a second between the star click and the next click, so anything
        // the star click posted has run first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        layout.getChildAt(4).performClick()
        assertFalse(dialog.isShowing)
        return layout
    }

    @Test
    fun highRatingOpensTheStoreOnceperEntry() {
        // The market URI for the app's own package; only its data is compared with the started
        // intent.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}"))
        val store = ComponentName("com.android.vending", "com.android.vending.Store")
        shadowOf(activity.packageManager).addActivityIfNotPresent(store)
        // An activity that accepts ACTION_VIEW with the market scheme, so the store intent
        // resolves in the shadow package manager.
        shadowOf(activity.packageManager).addIntentFilterForActivity(store,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("market") })
        assertEquals(5, rateWithStars(5, "rate_entry_play").rating)
        assertEquals(market.data, shadowOf(activity).nextStartedActivity.data)
        // The same entry never asks twice.
        val last = ShadowDialog.getLatestDialog()
        RateLayout.rate(activity, "rate_entry_play")
        // assertSame on the latest dialog shows that the repeated call for the same entry opened
        // nothing new.
        assertSame(last, ShadowDialog.getLatestDialog())
    }

    @Test
    fun lowRatingOpensFeedback() {
        // Registered so that starting the ticket page resolves; only the started component is
        // compared.
        val ticket = ComponentName(activity, "com.cydetro.ralnerix.ui.more.help.ticket.TicketActivity")
        shadowOf(activity.packageManager).addActivityIfNotPresent(ticket)
        assertEquals(3, rateWithStars(3, "rate_entry_low").rating)
        assertEquals(ticket, shadowOf(activity).nextStartedActivity.component)
    }
}
