package com.cydetro.ralnerix.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ralnerix.api.ApiRepositoryHolder
import com.cydetro.common.ContextProvider
import com.cydetro.ralnerix.room.RalneRixDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer
import java.time.Duration

/** What the page tests share: the server stand-in, the context provider, view look-ups, waiting. */
object UiKit {
    val server: AppServer by lazy {
        AppServer().start().also { System.setProperty(ApiRepositoryHolder.BASE_URL_PROPERTY, it.baseUrl) }
    }

    fun start() {
        server
        Robolectric.setupContentProvider(ContextProvider::class.java, "com.cydetro.ralnerix.contextprovider")
        // The database outlives a test in this JVM: each test starts without the last one's rows.
        runBlocking(Dispatchers.IO) { RalneRixDatabase.instance.clearAllTables() }
    }

    /** Starts [type] as the launcher does; the window is then told it is visible, as the window manager does. */
    fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).setup().get().also {
        it.window.decorView.viewRootImpl.dispatchAppVisibility(true)
        idle()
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
