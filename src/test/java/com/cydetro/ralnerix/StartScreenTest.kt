package com.cydetro.ralnerix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.cydetro.ralnerix.ui.UiKit
import com.cydetro.ralnerix.ui.UiKit.all
import com.cydetro.ralnerix.ui.UiKit.idle
import com.cydetro.ralnerix.ui.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start, as the README runs it: the server stand-in up, the launcher activity started from the
 * real manifest and resources; prints the texts of the first screen and writes it to a PNG.
 */
@RunWith(RobolectricTestRunner::class)
class StartScreenTest {
    @Test
    fun startShowsTheFirstScreen() {
        UiKit.start()
        val activity = UiKit.launch(MainActivity::class.java)
        idle(1000)
        val root = activity.window.decorView
        val texts = root.all(TextView::class.java).filter { it.isShown && it.text.isNotBlank() }.map { it.text.toString() }
        println("First screen (${activity.javaClass.simpleName}):")
        texts.forEach { println("  $it") }

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("ralnerix.screenshot", "target/start-screen.png"))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
        assertTrue(texts.isNotEmpty() && root.visibility == View.VISIBLE)
    }
}
