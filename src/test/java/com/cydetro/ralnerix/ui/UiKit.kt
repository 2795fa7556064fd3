package com.cydetro.ralnerix.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import app.ralnerix.api.ApiRepositoryHolder
import com.cydetro.common.ContextProvider
import com.cydetro.ralnerix.room.RalneRixDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.main.MainActivity
import com.cydetro.ralnerix.ui.purchase.PurchaseActivity
import com.tencent.mmkv.MMKV
import device.DeviceInfo
import entity.GenerationStatus
import monitor.ApiMonitor
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.time.Duration

/** What the page tests share: the server stand-in, the context provider, view look-ups, waiting. */
object UiKit {
    val server: AppServer by lazy {
        AppServer().start().also {
            System.setProperty(ApiRepositoryHolder.BASE_URL_PROPERTY, it.baseUrl)
            System.setProperty(ApiMonitor.URL_PROPERTY, it.baseUrl.removeSuffix("/"))
        }
    }

    fun start() {
        server
        // FileProvider caches its roots per authority for the whole JVM; each test has new dirs.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Robolectric.setupContentProvider(ContextProvider::class.java, "com.cydetro.ralnerix.contextprovider")
        // The database outlives a test in this JVM: each test starts without the last one's rows.
        runBlocking(Dispatchers.IO) { RalneRixDatabase.instance.clearAllTables() }
    }

    /** Starts [type] as the launcher does; the window is then told it is visible, as the window manager does. */
    fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).setup().get().also {
        it.window.decorView.viewRootImpl.dispatchAppVisibility(true)
        idle()
    }

    /** MainActivity as a returning user meets it: the guide done, the launch paywall already shown. */
    fun launchMain(): MainActivity {
        MainActivity.isSplashShown = true
        MMKV.defaultMMKV().putBoolean("show_guide", true)
        return launch(MainActivity::class.java)
    }

    /** Buys one voice training on the purchase page; the server verifies and spends the purchase. */
    fun buyVoiceTraining(page: PurchaseActivity = launch(PurchaseActivity::class.java)) {
        val token = "voice-${System.nanoTime()}"
        BillingClient.addTestPurchase(Purchase("""{"productId":"0_custom_voice_4_99_240708_all","purchaseToken":"$token"}""", ""))
        server.registerPurchase(token)
        page.window.decorView.text(R.string.cover_btn_continue).tap()
        waitFor { page.isFinishing }
    }

    /** A voice this device bought and trained, so far known to the server only. */
    fun trainVoice(): GenerationStatus {
        buyVoiceTraining()
        return runBlocking {
            val api = ApiRepositoryHolder.api
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("modelName", "Mine").addFormDataPart("trainId", api.getTrainId().getOrThrow().id!!)
                .addFormDataPart("imei", DeviceInfo.imei()).addFormDataPart("audioFile", "take.m4a", ByteArray(100).toRequestBody())
                .addFormDataPart("modelAvatar", "a.png", byteArrayOf(1).toRequestBody()).build()
            api.trainCover(body).getOrThrow()
        }
    }

    fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    fun <T : View> View.all(type: Class<T>): List<T> = when {
        this is ViewGroup -> (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
            (0 until childCount).flatMap { getChildAt(it).all(type) }
        type.isInstance(this) -> listOf(type.cast(this))
        else -> emptyList()
    }

    fun View.text(id: Int): TextView = all(TextView::class.java).first { it.text.toString() == string(id) }

    /** Taps a view, then lets the click debounce pass. */
    fun View.tap() {
        performClick()
        idle(600)
    }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds, for work that finishes on other threads. */
    fun waitFor(done: () -> Boolean) {
        repeat(500) {
            idle(10)
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
