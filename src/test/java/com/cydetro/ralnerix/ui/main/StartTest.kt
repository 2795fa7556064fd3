/*
 * Robolectric tests cover what MainActivity shows at start in three cases: a new user stepping
 * through the guide, a returning user without a subscription, and the pay build's splash limited
 * to once a day. Each test launches the activity through UiKit and then reads the started intents,
 * MMKV flags and analytics events. The "show_guide" flag in MMKV separates new users from
 * returning ones, and "navVipDate" holds the day the pay build last showed its splash. setUp
 * resets the static splash flag, and tearDown clears the pay build property so no test inherits
 * the state of another.
 */
package com.cydetro.ralnerix.ui.main

import android.text.SpannableString
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.appsflyer.AppsFlyerLib
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.UiKit
import com.cydetro.ralnerix.ui.custom.CustomVoiceActivity
import com.cydetro.ralnerix.ui.UiKit.all
import com.cydetro.ralnerix.ui.UiKit.idle
import com.cydetro.ralnerix.ui.UiKit.tap
import com.cydetro.ralnerix.ui.UiKit.text
import com.cydetro.ralnerix.ui.UiKit.waitFor
import com.cydetro.ralnerix.ui.guide.GuideLayout
import com.cydetro.ralnerix.ui.guide.GuidePrivacyLayout
import com.cydetro.ralnerix.ui.more.PrivacyActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        UiKit.start()
        // The static flag keeps the splash to once per run, so it is reset here or an earlier
        // test's launch would suppress the splash in a later one.
        MainActivity.isSplashShown = false
    }

    @After
    fun tearDown() {
        // The pay build is chosen by this system property, which would otherwise stay set for the
        // tests that follow.
        System.clearProperty("ralnerix.payApp")
    }

    private fun launch() = UiKit.launch(MainActivity::class.java)

    @Test
    fun newUserGoesThroughTheGuideToTheNewUserPaywall() {
        val activity = launch()
        val root = activity.window.decorView
        val pager = root.all(ViewPager2::class.java).single()
        assertTrue(root.all(GuideLayout::class.java).isNotEmpty())
        // The guide has five pages; the jump below goes straight to the last one, the privacy
        // page, without animating.
        assertEquals(5, pager.adapter!!.itemCount)

        pager.setCurrentItem(4, false)
        idle()
        val privacy = root.all(GuidePrivacyLayout::class.java).single()
        // The link in the consent sentence opens the privacy policy tab.
        val sentence = privacy.all(TextView::class.java).first { it.text is SpannableString }
        val text = sentence.text as SpannableString
        // The consent sentence carries exactly one ClickableSpan, which is clicked directly
        // because Robolectric does not route touches to spans.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(sentence)
        val policy = shadowOf(activity).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, policy.component?.className)
        // An extra "privacy" of 1 opens PrivacyActivity on its second page, the policy tab, as
        // MorePagesTest also checks.
        assertEquals(1, policy.getIntExtra("privacy", -1))

        // Continue logs "Complete Tutorial", stores show_guide as true and starts the paywall for
        // a result with the NewUserGuide config.
        privacy.text(R.string.guide_continue).tap()
        assertEquals("Complete Tutorial", AppsFlyerLib.getInstance().events.last().key)
        assertTrue(MMKV.defaultMMKV().decodeBool("show_guide"))
        val paywall = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("NewUserGuide", paywall.getStringExtra("config_name"))

        // Back from it, the main layout takes the guide's place and the custom-voice page opens.
        shadowOf(activity).receiveResult(paywall, 0, null)
        idle()
        assertTrue(root.all(MainLayout::class.java).isNotEmpty())
        assertTrue(root.all(GuideLayout::class.java).isEmpty())
        assertEquals(CustomVoiceActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun returningUserWithoutSubscriptionSeesTheSplashPaywallOnce() {
        // With show_guide already true, the guide is skipped and the user counts as returning.
        MMKV.defaultMMKV().putBoolean("show_guide", true)
        val activity = launch()
        // The splash is started some time after launch, not during setup, so the test waits for
        // it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val splash = shadowOf(activity).nextStartedActivity
        assertEquals("com.cydetro.ralnerix.ui.subscription.VipGuideActivity", splash.component?.className)
        assertEquals("Splash", splash.getStringExtra("config_name"))
        // Once per run of the app.
        val again = launch()
        // The time given here lets a delayed start happen, so the null that follows shows no
        // splash was started rather than not yet.
        idle(500)
        assertNull(shadowOf(again).peekNextStartedActivity())
    }

    @Test
    fun payBuildShowsTheSplashAtMostOncePerDay() {
        System.setProperty("ralnerix.payApp", "true")
        MMKV.defaultMMKV().putBoolean("show_guide", true)
        // The date is written in the same yyyy-MM-dd form the activity stores, so a value equal to
        // today means the splash was already shown today.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        MMKV.defaultMMKV().putString("navVipDate", today)
        val shown = launch()
        idle(1000)
        assertNull(shadowOf(shown).peekNextStartedActivity())

        // A past date lets the splash show again, and showing it writes today's date back to
        // navVipDate.
        MMKV.defaultMMKV().putString("navVipDate", "2000-01-01")
        val activity = launch()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("com.cydetro.ralnerix.ui.subscription.PayGuideActivity", shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(today, MMKV.defaultMMKV().getString("navVipDate", ""))
    }
}
