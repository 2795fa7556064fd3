package views

import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.cydetro.ralnerix.ui.dialog.MessageTextInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// hdpi: density 1.5, so halves show up in the rounding.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "hdpi")
class ViewDslTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /** A 300 x 200 parent already laid out, as in a parent's onLayout. */
    private fun parent(): FrameLayout = FrameLayout(context).apply {
        measure(exactly(300), exactly(200))
        layout(0, 0, 300, 200)
    }

    private fun exactly(px: Int) = MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY)

    private fun measuredChild(parent: ViewGroup, w: Int, h: Int): View = View(context).also {
        parent.addView(it, ViewGroup.MarginLayoutParams(w, h))
        it.measure(exactly(w), exactly(h))
    }

    @Test
    fun dpRoundsToNearestPixelForFractionsAndNegatives() {
        assertEquals(24, 16.dp)
        assertEquals(1, 0.5.dp) // 0.75 px
        assertEquals(2, dp(1)) // 1.5 px, halves round up
        assertEquals(-18, (-12).dp)
        assertEquals(-1, dp(-1)) // -1.5 px rounds up as well
        assertEquals(0, 0.dp)
        assertEquals(0.75f, 0.5.dpF, 0f)
        assertEquals(DimensionUtils.dp(44), 44.dp)
    }

    @Test
    fun placeHonoursHorizontalAndVerticalGravity() {
        val p = parent()
        val child = measuredChild(p, 100, 40)
        child.place(10, 20, Gravity.START)
        assertEquals(listOf(10, 20, 110, 60), listOf(child.left, child.top, child.right, child.bottom))
        // END counts x from the right edge.
        child.place(10, 20, Gravity.END)
        assertEquals(190, child.left)
        child.place(10, 20, Gravity.CENTER_HORIZONTAL)
        assertEquals(110, child.left)
        assertEquals(20, child.top)
        // CENTER centres vertically too, y shifts from there.
        child.place(0, 20, Gravity.CENTER)
        assertEquals(100, child.left)
        assertEquals(100, child.top)
    }

    @Test
    fun layoutChildTakesGravityFromTheChildsOwnParent() {
        val p = parent()
        val child = measuredChild(p, 100, 40)
        // Called with another group as receiver, as inside a nested apply { } block.
        FrameLayout(context).layoutChild(10, 0, Gravity.END, child)
        assertEquals(190, child.left)
    }

    @Test
    fun placeAboveEndsAtTheBottomMargin() {
        val p = parent()
        val child = measuredChild(p, 100, 40)
        child.setMargins(bottom = 8)
        child.placeAbove(0, 200, Gravity.START)
        assertEquals(192, child.bottom)
        assertEquals(152, child.top)
    }

    @Test
    fun measuredSizesIncludeMarginsAndSetMarginsKeepsTheOthers() {
        val p = parent()
        val child = measuredChild(p, 100, 40)
        child.setMargins(left = 4, top = 6, right = 8, bottom = 10)
        child.setMargins(top = 1)
        val lp = child.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(4, 1, 8, 10), listOf(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin))
        assertEquals(51, child.measuredHeightWithMargins)
        assertEquals(112, child.measuredWidthWithMargins)
        assertEquals(12, child.horizontalMargins())
        // A view with plain params gets margin params with the same size.
        val plain = View(context).apply { layoutParams = ViewGroup.LayoutParams(30, 20) }
        plain.setMargins(top = 5)
        val converted = plain.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(30, 20, 5), listOf(converted.width, converted.height, converted.topMargin))
    }

    @Test
    fun fitHeightShrinksTheImageByTheOverflow() {
        val p = parent()
        val text = measuredChild(p, 100, 120)
        val image = android.widget.ImageView(context).also {
            p.addView(it, ViewGroup.MarginLayoutParams(100, 100))
            it.measure(exactly(100), exactly(100))
        }
        sequenceOf(text, image).fitHeight(200, true)
        assertEquals(80, image.measuredHeight)
        assertEquals(80, image.measuredWidth)
    }

    @Test
    fun buildersAddChildrenWithParamsBeforeTheirBlock() {
        val p = FrameLayout(context)
        var sawParams = false
        val title = p.textView(ViewGroup.LayoutParams.MATCH_PARENT, 44.dp) {
            sawParams = layoutParams is ViewGroup.MarginLayoutParams
            setMargins(top = 3)
        }
        assertTrue(sawParams)
        assertEquals(p, title.parent)
        assertEquals(66, title.layoutParams.height)
        assertEquals(3, (title.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        // attach = false leaves the view for the caller to add.
        val loose = p.view(10, 10, false)
        assertEquals(null, loose.parent)
        // A style value as third argument, through the app's dialog message style.
        val message = ViewBuilder.textView(p, -1, -2, MessageTextInit)
        assertEquals(12, (message.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        assertEquals(View.GONE, message.visibility)
        assertTrue(p.recyclerView().layoutManager is LinearLayoutManager)
        assertEquals(3, p.childCount)
    }

    @Test
    fun onClickIgnoresARepeatedTapWithinHalfASecond() {
        val v = View(context)
        var clicks = 0
        v.onClick { clicks++ }
        v.performClick()
        v.performClick()
        assertEquals(1, clicks)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(500))
        v.performClick()
        assertEquals(2, clicks)
    }
}
