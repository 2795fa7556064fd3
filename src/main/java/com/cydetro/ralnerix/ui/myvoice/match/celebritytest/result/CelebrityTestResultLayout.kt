/*
 * Shows the celebrity test result in a scroll view with a share button at the bottom, and renders
 * a given card view to a PNG for sharing. In measuring, the scroll view gets the height left after
 * the button. shareBitmap is a suspend function: measuring and drawing run on the caller's
 * dispatcher, and only the file write moves to the IO dispatcher.
 */
package com.cydetro.ralnerix.ui.myvoice.match.celebritytest.result

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.core.view.children
import app.ui.builders.addIconText
import com.cydetro.common.LifecycleViewGroup
import com.cydetro.ralnerix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import viewmodel.TestViewModel
import views.dp
import views.measuredHeightWithMargins
import views.onClick
import views.place
import views.setMargins
import java.io.File

/** The celebrity test's result: the scrolling artist match and a share button under it. */
class CelebrityTestResultLayout(context: Context) : LifecycleViewGroup(context) {
    val viewModel: TestViewModel by (context as ComponentActivity).viewModels()

    private val scrollView = ScrollView(context).also {
        it.addView(CelebrityTestResultContainer(context))
        addView(it, MarginLayoutParams(-1, -1))
    }

    private val shareButton = addIconText(R.string.share).apply {
        setMargins(left = 16.dp, right = 16.dp, bottom = 24.dp)
        onClick(ShareClickListener(this@CelebrityTestResultLayout))
    }

    override fun onLifecycleReady() = Unit

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildWithMargins(shareButton, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // The button's full height with margins is passed as used height, so a full-height scroll
        // view is sized to end where the button begins.
        measureChildWithMargins(scrollView, widthMeasureSpec, 0, heightMeasureSpec, shareButton.measuredHeightWithMargins)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        scrollView.place(0, 0)
        // Subtracting the height with margins and then adding the top margin back leaves only the
        // bottom margin below the button. Example: a layout 2000px tall, a 150px button, a top
        // margin of 0 and a bottom margin of 72px put the button's top at 2000 - 222 + 0 = 1778.
        shareButton.place(16.dp, b - t - shareButton.measuredHeightWithMargins + (shareButton.layoutParams as MarginLayoutParams).topMargin)
    }

    /** Draws the off-screen share card to a PNG and hands it to the system share sheet. */
    suspend fun shareBitmap(view: View) {
        val width = resources.displayMetrics.widthPixels
        val exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        // The card echoes the specs it gets, so its content is measured first and then the card
        // exactly at that height.
        view.measure(exactWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // The 40dp is added on top of the children's summed heights. The view must be a ViewGroup,
        // or this cast throws.
        val height = 40.dp + (view as ViewGroup).children.sumOf { it.measuredHeightWithMargins }
        view.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = withContext(Dispatchers.IO) {
            // The same cache file name is used every time, so each share overwrites the previous
            // image.
            File(context.cacheDir, "celebrity_test.png").also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException. The read grant flag lets the chosen app open the
        // content uri.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, null))
    }
}
