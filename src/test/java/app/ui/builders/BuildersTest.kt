package app.ui.builders

import android.view.View.MeasureSpec
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.cydetro.ralnerix.R
import com.cydetro.ralnerix.ui.BaseSheetLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BuildersTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .create().also { it.get().setTheme(R.style.Theme_Ralnerix) }.start().resume().get()

    @Test
    fun sheetShowsInADialogThatItsDismissCloses() {
        val sheet = object : BaseSheetLayout(activity) {
            override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) = Unit
        }
        val dialog = sheet.showSheetDefault(true)
        assertTrue(dialog.isShowing)
        sheet.dismiss()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun backIconGoesBackAndIconTextCentresItsIcon() {
        val root = FrameLayout(activity)
        activity.setContentView(root)
        val caption = root.addCaptionText(R.string.my_voice)
        val button = root.addIconText(R.string.share, R.drawable.share_ai_logo)
        root.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY))
        root.layout(0, 0, 1000, 1000)
        assertEquals("My Voice", caption.text.toString())
        // The icon moved in from the start edge to sit beside the centred text.
        assertTrue(button.paddingStart > 100)
        root.addImageView(R.drawable.match_ic_format_align_left).performClick()
        assertTrue(activity.isFinishing)
    }
}
